/*
 * Contract for get_ad, which takes a single moduleid.
 */
package com.allaria.new_yysh_inter_face;

public interface ad_inter {
	public String get_ad(String moduleid);
}
