/*
 * Contract for get_notice with page, lat, lnt, cityid, communityid and is_yezhu.
 */
package com.allaria.new_yysh_inter_face;

public interface act_Notice_inter {
	/*
	 * 获取活动公告列表
	 */
	public String get_notice(String page,String lat,String lnt,String cityid,String communityid,String is_yezhu);
	
	
}
