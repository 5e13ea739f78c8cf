/*
 * Contract for register, taking moblieNumber, password, verificationCode and email.
 */
package com.allaria.new_yysh_inter_face;

public interface RegisterActivity_inter {
	public String register(String moblieNumber,String password,String verificationCode,String email);
}
