/*
 * Contract for one page of a user's fee records, filtered by resident role and type.
 */
package com.allaria.new_yysh_inter_face;

public interface MyPayfeeActivity_inter {
	/**
	 * 我的缴费记录
	 * @param global_id 用户的uid或者yid
	 * @param is_yezhu  业主或者住户
	 * @param page 页数
	 * @param type 类型
	 * @return
	 */
	public String get_payfee_list(String global_id, String is_yezhu,String page ,String type);//获取我的缴费信息
}
