/*
 * Contract for fetching one record by moblie, id and is_yezhu.
 */
package com.allaria.new_yysh_inter_face;

public interface RepairsDetailActivity_inter {
	public String get_repairs_detail(String moblie,String id,String is_yezhu);
}
