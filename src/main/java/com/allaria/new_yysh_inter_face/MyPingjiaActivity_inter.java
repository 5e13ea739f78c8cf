/*
 * Contract returning one page of a user's comments as the raw reply string.
 */
package com.allaria.new_yysh_inter_face;

public interface MyPingjiaActivity_inter {
	/**
	 * 获取我的报修和投诉评论列表
	 * @param global_id 用户或住户的ID
	 * @param type  类型
	 * @param page 页数
	 * @return
	 */
	public String get_pingjia_list(String global_id,String type,String page);//获取我的评论列表
}
