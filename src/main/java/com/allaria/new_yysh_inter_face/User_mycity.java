/*
 * Contract for get_mycity, which takes a single uid.
 */
package com.allaria.new_yysh_inter_face;

public interface User_mycity {
	/*
	 *  获取所有城市信息
	 */
	public String get_mycity(String uid);
}
