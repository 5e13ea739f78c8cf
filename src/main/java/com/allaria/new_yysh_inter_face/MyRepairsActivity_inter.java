/*
 * Contract for one page of repair records looked up by mobile number and role.
 */
package com.allaria.new_yysh_inter_face;

public interface MyRepairsActivity_inter {
	/**
	 * 我的报修记录
	 * @param mobile  用户的手机号
	 * @param page   页数
	 * @param is_yezhu 业主或者住户
	 * @return
	 */
	public String get_repairs_list(String mobile ,String page,String is_yezhu);//获取维修列表
}
