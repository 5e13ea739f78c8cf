/*
 * Implements get_mycommunity by sending uid and cityid to Url.user_mycommunity: both are
 * URL-encoded into one query string, turned into the data field by Main.encode with Url.ADCD, sent
 * with Tools_send, and the reply is decoded by Main.decodeValue with the same key.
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

public class User_mycommunity_impl implements User_mycommunity_inter {

	@Override
	public String get_mycommunity(String uid, String cityid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Example: uid 7 and cityid 12 give uid=7&cityid=12 before encoding.
		String JM = "uid=" + param(uid) + "&cityid=" + param(cityid);
		try {
			params.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = Tools_send.send(Url.user_mycommunity, params);
		json = Main.decodeValue(Url.ADCD, json);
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
