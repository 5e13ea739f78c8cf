/*
 * Implements get_wy_jf_list: roomid and is_yezhu are URL-encoded into one query string,
 * Main.encode with Url.ADCD makes it the data field, Tools_send delivers it to Url.wy_wy_jf_list,
 * and the reply goes through Main.decodeValue with the same key.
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

public class Wy_wy_jf_list_impl implements Wy_wy_jf_list_inter {

	@Override
	public String get_wy_jf_list(String roomid, String is_yezhu) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String JM = "roomid="+param(roomid)+"&is_yezhu="+param(is_yezhu);
		// A failure in Main.encode is printed, and the send proceeds without a data field.
		try {
			params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = Tools_send.send(Url.wy_wy_jf_list,params);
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
