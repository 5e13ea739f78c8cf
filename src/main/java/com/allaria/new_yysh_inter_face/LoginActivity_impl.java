/*
 * Logs a user in by encoding mobile number and password as one query string with Url.ADCD, sending
 * it as "data" to Url.login and returning the decoded reply.
 */
package com.allaria.new_yysh_inter_face;

import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity_impl implements LoginActivity_inter{

	@Override
	public String login(String moblieNumber, String password) {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Only the password is URL-encoded, so & or = inside it stays within its value; the
		// one-argument encode uses the platform default charset.
		String JM="moblieNumber="+moblieNumber+"&password="+URLEncoder.encode(password);
		try {
			params.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json2 = Tools_send.send(Url.login, params);			
		
		String json = Main.decodeValue(Url.ADCD,json2);
		return json;
	}

}
