/*
 * Implements get_notice: page, lat, lnt, cityid, communityid and is_yezhu are URL-encoded into one
 * query string, Main.encode with Url.ADCD makes it the data field, Tools_send delivers it to
 * Url.news, and Main.decodeValue with the same key converts the reply.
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

public class act_Notice_impl implements act_Notice_inter {

	@Override
	public String get_notice(String page, String lat, String lnt,
			String cityid, String communityid,String is_yezhu) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// lat and lnt go out as given text; a value like -31.4 keeps its minus sign and dot
		// through URL encoding.
		String JM = "page="+param(page)+"&lat="+param(lat)+"&lnt="+param(lnt)+"&cityid="+param(cityid)+"&communityid="+param(communityid)+"&is_yezhu="+param(is_yezhu);
		try {
			params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = Tools_send.send(Url.news,params);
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
