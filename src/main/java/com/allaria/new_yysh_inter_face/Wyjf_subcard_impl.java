/*
 * Implements pay: orderid, global_id and money are URL-encoded into one query string, Main.encode
 * with Url.ADCD wraps it as the data field, Tools_send sends it to Url.subcard, and the reply is
 * decoded by Main.decodeValue with the same key.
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

public class Wyjf_subcard_impl implements Wyjf_subcard {

	@Override
	public String pay(String orderid,  String global_id, String money) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// money stays text throughout, so 0.01 is sent as money=0.01 without any rounding.
		String JM = "orderid="+param(orderid)+"&global_id="+param(global_id)+"&money="+param(money);
		try {
			params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = Tools_send.send(Url.subcard,params);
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
