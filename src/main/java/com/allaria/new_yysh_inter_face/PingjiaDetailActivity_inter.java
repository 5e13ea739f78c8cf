/*
 * Contract for fetching one record by moblie, infoid, type and typeid.
 */
package com.allaria.new_yysh_inter_face;

public interface PingjiaDetailActivity_inter {
	public String get_pingjia_detail(String moblie,String infoid,String type,String typeid);
}
