package com.allaria.new_yysh_inter_face;

public interface Act_Vote_inf_inter {

	public String add_comment(String id,String uid);//获取投票活动的信息详情
}
