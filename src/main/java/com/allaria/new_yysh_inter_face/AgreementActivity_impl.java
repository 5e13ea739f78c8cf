/*
 * Requests the agreement text by sending uid under the form name "id" to Url.agreement and returns
 * the reply as is, without the encode and decode steps other requests use.
 */
package com.allaria.new_yysh_inter_face;

import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AgreementActivity_impl implements AgreementActivity_inter{

	@Override
	public String get_agreement(String uid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("id", uid));
		String json = Tools_send.send(Url.agreement, params);		
			
		return json;
	}

}
