/*
 * Sends ng and at as plain form fields to Url.weather and returns the reply unchanged, with no
 * encode or decode step.
 */
package com.allaria.new_yysh_inter_face;

import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Get_wether_impl implements Get_weather_inter {

	@Override
	public String get_weather(Double ng,Double at) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	
		// String.valueOf on a null Double yields the text "null", so a missing value is sent
		// rather than rejected.
		params.add(new BasicNameValuePair("ng", String.valueOf(ng)));
		params.add(new BasicNameValuePair("at", String.valueOf(at)));
		
		String json = Tools_send.send(Url.weather, params);
		
		return json;
	}

}
