/*
 * Contract for logging in with a mobile number and password, returning the reply text.
 */
package com.allaria.new_yysh_inter_face;

public interface LoginActivity_inter {

	public String login(String moblieNumber, String password);
}
