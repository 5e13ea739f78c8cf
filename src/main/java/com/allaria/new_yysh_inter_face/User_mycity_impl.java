/*
 * Implements get_mycity: the uid is URL-encoded into a one-field query string, Main.encode with
 * Url.ADCD packs it as the data field, Tools_send sends it to Url.user_mycity, and the reply
 * passes through Main.decodeValue with the same key.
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

public class User_mycity_impl implements User_mycity {

	@Override
	public String get_mycity(String uid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String JM = "uid=" + param(uid);
		try {
			params.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = Tools_send.send(Url.user_mycity, params);
		json = Main.decodeValue(Url.ADCD, json);
		return json;
	}

	/**
	 * A null uid is sent as uid=null.
	 */
	private static String param(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

}
