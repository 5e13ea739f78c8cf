/*
 * Requests data from Url.repairtype for an is_yezhu flag and a module: both are URL-encoded into
 * one query string, Main.encode with Url.ADCD makes it the data field, Tools_send delivers it, and
 * Main.decodeValue with the same key turns the reply into the returned string.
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

public class Repairtype_impl implements Repairtype_inter {

	@Override
	public String get_repairtype(String is_yezhu, String module) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String JM = "is_yezhu="+param(is_yezhu)+"&module="+param(module);
		try {
			params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json2 = Tools_send.send(Url.repairtype,params);
		String json = Main.decodeValue(Url.ADCD,json2);		
		return json;
	}

	/**
	 * A null value becomes the text null before encoding.
	 */
	private static String param(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

}
