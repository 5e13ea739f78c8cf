package com.allaria.new_yysh_inter_face;

import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends feedback as a UTF-8 form POST to Url.feedback with the fields uid, content, img1, img2 and
 * telephone, and returns the server's body.
 */
public class Feedback_impl implements Feedback_inter {

	@Override
	public String send_feedback(String uid, String content, String img1, String img2, String telephone) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("img1", img1));
		params.add(new BasicNameValuePair("img2", img2));
		params.add(new BasicNameValuePair("telephone", telephone));
		// Blocks on the network, so call it off the main thread. null means an error or a non-200
		// reply, and null fields are sent empty.
		return Tools_send.send(Url.feedback, params);
	}

}
