/*
 * Builds a mobile, page and is_yezhu query string, hands it with the key Url.ADCD to Main.encode
 * as a single data field, sends that to Url.complaintslist through Tools_send, and returns the
 * reply after Main.decodeValue with the same key.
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

public class MycomplainActivity_impl implements MycomplainActivity_inter {

	@Override
	public String get_complain_list(String moblie, String page, String is_yezhu) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String JM = "mobile="+param(moblie)+"&page="+param(page)+"&is_yezhu="+param(is_yezhu);
		// If Main.encode throws, the trace is printed and the send below still runs with an empty
		// parameter list.
		try {
			params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = Tools_send.send(Url.complaintslist,params);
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
