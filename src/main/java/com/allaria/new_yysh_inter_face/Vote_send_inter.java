package com.allaria.new_yysh_inter_face;

/**
 * Implementations send all six values as text and return the decoded reply.
 */
public interface Vote_send_inter {

	/*
	 * 投票
	 * {uid}1 
	 * {is_yezhu}1 
	 * {area}105874 
	 * {options_id}22 
	 * {options_name}1 
	 * {vote_id}1
	 */
	public String send_vote(String uid, String is_yezhu,String area,String options_id,String options_name,String vote_id);
}
