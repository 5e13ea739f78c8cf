/*
 * Contract for requesting a paged list by moblie, page and is_yezhu.
 */
package com.allaria.new_yysh_inter_face;

public interface MycomplainActivity_inter {
	public String get_complain_list(String moblie,String page,String is_yezhu);
}
