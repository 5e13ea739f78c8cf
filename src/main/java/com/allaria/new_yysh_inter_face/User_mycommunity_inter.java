package com.allaria.new_yysh_inter_face;

/**
 * Returns the reply after the implementation has decoded it with Url.ADCD.
 */
public interface User_mycommunity_inter {
	/*
	 * 获取该城市小区列表
	 * 
	 * @Params uid 用户id cityid 已选城市id
	 */
	public String get_mycommunity(String uid, String cityid);
}
