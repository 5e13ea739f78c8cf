/*
 * Contract for get_repairtype, keyed by the is_yezhu flag and a module.
 */
package com.allaria.new_yysh_inter_face;

public interface Repairtype_inter {
	public String get_repairtype(String is_yezhu,String module);
}
