/*
 * Contract for paged activity lists; both page and type travel as strings.
 */
package com.allaria.new_yysh_inter_face;

public interface CornucopiaActivity_inter {
	/**
	 * 获取活动的列表
	 * @param page 页数
	 * @param hd_type 活动类型 
	 * @return
	 */
public String get_activity_list(String page,String hd_type);
}
