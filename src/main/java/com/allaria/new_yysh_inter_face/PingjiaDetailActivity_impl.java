/*
 * Requests a single record from Url.commentinfo: mobile, infoid, type and typeid are encoded into
 * one query string, wrapped by Main.encode with Url.ADCD as the data field, sent with Tools_send,
 * and the reply is decoded with Main.decodeValue under the same key.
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

public class PingjiaDetailActivity_impl implements PingjiaDetailActivity_inter {

	@Override
	public String get_pingjia_detail(String moblie, String infoid,String type,String typeid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String JM = "mobile="+param(moblie)+"&infoid="+param(infoid)+"&type="+param(type)+"&typeid="+param(typeid);
		try {
			params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = Tools_send.send(Url.commentinfo,params);
		json = Main.decodeValue(Url.ADCD,json);		
		return json;
	}

	/**
	 * URL-encodes in UTF-8 so that, for example, a typeid of 3&x travels as 3%26x instead of
	 * starting a new field.
	 */
	private static String param(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

}
