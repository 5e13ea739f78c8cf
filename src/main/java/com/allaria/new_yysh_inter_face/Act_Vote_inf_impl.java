/*
 * Fetches a vote activity's details: id and uid are joined into a query string, passed through
 * Main.encode with Url.ADCD as the single "data" parameter, sent to Url.voteinfo, and the reply is
 * returned after Main.decodeValue.
 */
package com.allaria.new_yysh_inter_face;

import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Act_Vote_inf_impl implements Act_Vote_inf_inter{

	@Override
	public String get_vote_info(String id, String uid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		String JM="id="+id+"&uid="+uid;
		
		try {
			params.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json2 = Tools_send.send(Url.voteinfo, params);			
		
		String json = Main.decodeValue(Url.ADCD,json2);
		return json;
	}

}
