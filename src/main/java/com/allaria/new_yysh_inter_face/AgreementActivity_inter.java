/*
 * Contract whose single method returns the agreement response as a string.
 */
package com.allaria.new_yysh_inter_face;

public interface AgreementActivity_inter {
	/**
	 * 协议
	 * @param uid
	 * @return
	 */
	public String get_agreement(String uid);//获取协议
}
