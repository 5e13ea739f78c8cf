/*
 * Fetches a page of fee records: global_id, page, is_yezhu and type form a query string, encoded
 * with Url.ADCD into the single "data" parameter and sent to Url.mymoney, and the reply is passed
 * through Main.decodeValue with the same key before being returned.
 */
package com.allaria.new_yysh_inter_face;

import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyPayfeeActivity_impl implements MyPayfeeActivity_inter {

	@Override
	public String get_payfee_list(String global_id, String is_yezhu, String page,
			String type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		String JM="global_id="+global_id+"&page="+page+"&is_yezhu="+is_yezhu+"&type="+type;
		try {
			params.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json2 = Tools_send.send(Url.mymoney, params);			
		
		String json = Main.decodeValue(Url.ADCD,json2);
		return json;
	}

}
