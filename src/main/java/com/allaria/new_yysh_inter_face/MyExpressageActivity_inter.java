/*
 * Contract for a filtered, paged delivery list; every argument is a string.
 */
package com.allaria.new_yysh_inter_face;

public interface MyExpressageActivity_inter {

	public String get_expressage_list(String uid,String type,String start,String end,String page);
}
