/*
 * Contract for fetching one record by moblie and id.
 */
package com.allaria.new_yysh_inter_face;

public interface TousuDetailActivity_inter {
	public String get_tousu_detail(String moblie,String id);
}
