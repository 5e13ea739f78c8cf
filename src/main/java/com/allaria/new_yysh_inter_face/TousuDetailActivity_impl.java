/*
 * Fetches one record from Url.complaintsinfo by mobile and id, following the same steps as the
 * other request classes: URL-encode into a query string, Main.encode with Url.ADCD into the data
 * field, send with Tools_send, then Main.decodeValue on the reply.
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

public class TousuDetailActivity_impl implements TousuDetailActivity_inter {

	@Override
	public String get_tousu_detail(String moblie, String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String JM = "mobile="+param(moblie)+"&id="+param(id);
		try {
			// An exception here is only printed, and the send still happens with no data field.
			params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = Tools_send.send(Url.complaintsinfo,params);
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
