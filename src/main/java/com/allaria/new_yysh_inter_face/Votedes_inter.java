package com.allaria.new_yysh_inter_face;

/**
 * Returns the vote listing for one page after the implementation has decoded it.
 */
public interface Votedes_inter {
	
	/*
	 * 投票
	 * {uid} 
	 * {is_yezhu} 
	 * {area} 
	 * {page}
	 */
	public String get_votedes(String uid, String is_yezhu,String area,String page);
}
