/*
 * Contract for the charge check, taking every value as a string.
 */
package com.allaria.new_yysh_inter_face;

public interface If_allow_charge_inter {

	public String if_allow_charge(String ids, String is_yezhu, String totalmoney, String roomcode,String sn_prices,String global_id);//判断缴费是否成功
}
