/*
 * Contract for get_wy_jf_list, taking roomid and is_yezhu.
 */
package com.allaria.new_yysh_inter_face;

public interface Wy_wy_jf_list_inter {
	public String get_wy_jf_list(String roomid,String is_yezhu);
}
