package com.allaria.new_yysh_inter_face;

/**
 * Returns the decoded list. is_yezhu is passed through as given.
 */
public interface User_myroom_sn_inter {
	
	/*
	 * 业主、租客列表
	 * @Params uid 用户id mobile 手机号 is_yezhu 业主租客标志
	 * projectcode 小区编号
	 */
	public String get_myroom_sn(String uid,String mobile,String is_yezhu,String projectcode);
}
