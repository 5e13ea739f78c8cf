/*
 * Sends the four register arguments to Url.register: they become one URL-encoded query string,
 * Main.encode with Url.ADCD turns it into the data field, and the text Tools_send gets back is
 * passed through Main.decodeValue with the same key before returning.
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

public class RegisterActivity_impl implements RegisterActivity_inter {

	@Override
	public String register(String moblieNumber, String password,
			String verificationCode, String email) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Keys keep the argument names, including moblieNumber, and null arguments are sent as the
		// text null.
		String JM = "moblieNumber="+param(moblieNumber)+"&password="+param(password)
				+"&verificationCode="+param(verificationCode)+"&email="+param(email);
		try {
			params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json2 = Tools_send.send(Url.register,params);
		String json = Main.decodeValue(Url.ADCD,json2);		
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
