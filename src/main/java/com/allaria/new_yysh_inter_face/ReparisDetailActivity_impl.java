/*
 * Implements RepairsDetailActivity_inter by sending moblie, id and is_yezhu to Url.repairinfo: the
 * values are URL-encoded into a query string, packed by Main.encode with Url.ADCD into the data
 * field, sent through Tools_send, and the reply is decoded with Main.decodeValue using that key.
 */
package com.allaria.new_yysh_inter_face;

import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReparisDetailActivity_impl implements RepairsDetailActivity_inter {

	@Override
	public String get_repairs_detail(String moblie, String id,String is_yezhu) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The moblie argument is sent under the key mobile.
		String JM = "mobile="+param(moblie)+"&id="+param(id)+"&is_yezhu="+param(is_yezhu);
		try {
			params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = Tools_send.send(Url.repairinfo,params);
		json = Main.decodeValue(Url.ADCD,json);		
		return json;
	}

	private static String param(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

}
