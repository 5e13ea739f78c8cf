/*
 * Fetches a page of repair records: mobile, page and is_yezhu form a query string, encoded with
 * Url.ADCD into the "data" parameter and sent to Url.new_repairlist; the reply is passed through
 * Main.decodeValue with the same key and returned.
 */
package com.allaria.new_yysh_inter_face;

import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyReparisActivity_impl implements MyRepairsActivity_inter{

	@Override
	public String get_repairs_list(String mobile, String page, String is_yezhu) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		String JM="mobile="+mobile+"&page="+page+"&is_yezhu="+is_yezhu;
		try {
			params.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json2 = Tools_send.send(Url.new_repairlist, params);			
		
		String json = Main.decodeValue(Url.ADCD,json2);
		return json;
	
	
	
	}

}
