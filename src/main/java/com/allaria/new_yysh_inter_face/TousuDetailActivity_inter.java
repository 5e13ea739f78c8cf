package com.allaria.new_yysh_inter_face;

/**
 * Returns the complaint detail reply after the implementation has decoded it.
 */
public interface TousuDetailActivity_inter {
	public String add_comment(String moblie,String id);
}
