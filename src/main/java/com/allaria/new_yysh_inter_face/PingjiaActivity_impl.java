/*
 * Submits ten string fields, global_id through opinion: each is URL-encoded and joined into one
 * query string, which Main.encode with the key Url.ADCD packs into a single data field for
 * Tools_send to deliver to Url.comment; the reply is run back through Main.decodeValue with that
 * key and returned.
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

public class PingjiaActivity_impl implements PingjiaActivity_inter {

	@Override
	public String send_pingjia(String global_id,String type,String typeid,String handle,String attitude,String materials,String money,String visit,String score,String opinion) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Field order in the string follows the argument order, and every value passes through
		// param, so a null score is sent as the text null.
		String JM = "global_id="+param(global_id)+"&type="+param(type)+"&typeid="+param(typeid)+"&handle="+param(handle)+"&attitude="+param(attitude)
				+"&materials="+param(materials)+"&money="+param(money)+"&visit="+param(visit)+"&score="+param(score)+"&opinion="+param(opinion);
		try {
			params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = Tools_send.send(Url.comment,params);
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
