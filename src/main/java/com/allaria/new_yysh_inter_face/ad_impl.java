/*
 * Sends moduleid as a plain form field to Url.ad through Tools_send and returns the reply, without
 * Main.encode, Main.decodeValue or the param helper used by the other request classes.
 */
package com.allaria.new_yysh_inter_face;

import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ad_impl implements ad_inter {


	@Override
	public String get_ad(String moduleid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// this request is sent unencrypted and returned as received
		params.add(new BasicNameValuePair("moduleid",moduleid));
		String json = Tools_send.send(Url.ad,params);
		return json;
	}

}
