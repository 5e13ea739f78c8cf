/*
 * Implements get_myroom_sn: uid, mobile, is_yezhu and projectcode are URL-encoded into one query
 * string, which Main.encode with Url.ADCD turns into the data field; Tools_send delivers it to
 * Url.user_myroom_sn, and Main.decodeValue with the same key converts the reply that is returned.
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

public class User_myroom_sn_impl implements User_myroom_sn_inter {


	@Override
	public String get_myroom_sn(String uid, String mobile, String is_yezhu,
			String projectcode) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String JM = "uid="+param(uid)+"&mobile="+param(mobile)+"&is_yezhu="+param(is_yezhu)+"&projectcode="+param(projectcode);
		try {
			params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json2 = Tools_send.send(Url.user_myroom_sn,params);
		String json = Main.decodeValue(Url.ADCD,json2);		
		return json;
	}

	/**
	 * UTF-8 URL encoding turns a space in projectcode into a plus sign.
	 */
	private static String param(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

}
