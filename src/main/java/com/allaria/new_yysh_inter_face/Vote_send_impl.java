/*
 * Implements send_vote: six values from uid to vote_id are URL-encoded into one query string,
 * Main.encode with Url.ADCD makes it the data field, Tools_send delivers it to Url.vote, and the
 * reply is passed through Main.decodeValue with the same key before returning.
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

public class Vote_send_impl implements Vote_send_inter {

	@Override
	public String send_vote(String uid, String is_yezhu, String area,
			String options_id, String options_name, String vote_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// With uid 1, is_yezhu 1, area 105874, options_id 22, options_name 1 and vote_id 1, the
		// string reads uid=1&is_yezhu=1&area=105874&options_id=22&options_name=1&vote_id=1.
		String JM = "uid="+param(uid)+"&is_yezhu="+param(is_yezhu)+"&area="+param(area)+"&options_id="+param(options_id)+"&options_name="+param(options_name)
				+ "&vote_id=" + param(vote_id);
		try {
			params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = Tools_send.send(Url.vote, params);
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
