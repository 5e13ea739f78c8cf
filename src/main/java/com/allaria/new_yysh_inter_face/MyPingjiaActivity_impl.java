/*
 * Fetches a page of the user's comments: global_id, page and type are joined into a query string,
 * encoded with Url.ADCD as "data" and sent to Url.commentlist, and the reply is passed through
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

public class MyPingjiaActivity_impl implements MyPingjiaActivity_inter {

	@Override
	public String get_pingjia_list(String global_id, String type, String page) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
	
		String JM="global_id="+global_id+"&page="+page+"&type="+type;
		try {
			params.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json2 = Tools_send.send(Url.commentlist, params);			
		
		String json = Main.decodeValue(Url.ADCD,json2);
		return json;
	}

}
