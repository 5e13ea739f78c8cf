/*
 * Implements get_votedes: uid, is_yezhu, area and page are URL-encoded into a query string,
 * Main.encode with Url.ADCD packs it as the data field, Tools_send sends it to Url.Votedes, and
 * Main.decodeValue with the same key converts the returned text.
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

public class Votedes_impl implements Votedes_inter {

	@Override
	public String get_votedes(String uid, String is_yezhu, String area,String page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String JM = "uid="+param(uid)+"&is_yezhu="+param(is_yezhu)+"&area="+param(area)+"&page="+param(page);
		try {
			params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = Tools_send.send(Url.Votedes, params);
		json = Main.decodeValue(Url.ADCD, json);
		return json;
	}

	/**
	 * A null page is sent as page=null rather than left out.
	 */
	private static String param(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

}
