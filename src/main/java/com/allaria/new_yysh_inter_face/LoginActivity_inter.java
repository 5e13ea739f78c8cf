package com.allaria.new_yysh_inter_face;

public interface LoginActivity_inter {

	public String add_comment(String moblieNumber, String password);
}
