/*
 * Contract for fetching a vote activity's details by id and user.
 */
package com.allaria.new_yysh_inter_face;

public interface Act_Vote_inf_inter {

	public String get_vote_info(String id,String uid);//获取投票活动的信息详情
}
