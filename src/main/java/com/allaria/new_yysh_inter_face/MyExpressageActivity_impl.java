/*
 * Requests a page of delivery records by sending uid as "id" plus type, start, end and page as
 * plain form fields to Url.maillist, returning the reply unchanged.
 */
package com.allaria.new_yysh_inter_face;

import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyExpressageActivity_impl implements MyExpressageActivity_inter {

	@Override
	public String get_expressage_list(String uid, String type,String start,String end,String page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", uid));
		params.add(new BasicNameValuePair("type", type));
		// The start value goes out under the form name "satrt".
		params.add(new BasicNameValuePair("satrt", start));
		params.add(new BasicNameValuePair("end", end));
		params.add(new BasicNameValuePair("page", page));
		
		String json = Tools_send.send(Url.maillist, params);
		
		return json;
	}

}
