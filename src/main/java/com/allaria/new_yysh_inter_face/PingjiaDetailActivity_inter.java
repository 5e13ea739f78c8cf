package com.allaria.new_yysh_inter_face;

/**
 * Returns the evaluation detail reply after the implementation has decoded it.
 */
public interface PingjiaDetailActivity_inter {
	public String add_comment(String moblie,String infoid,String type,String typeid);
}
