package com.allaria.new_yysh_inter_face;

/**
 * Declares add_comment, which takes ten String fields and returns a String.
 */
public interface AddCormucopiaActivity_inter {
public String add_comment(String izan, String reply, String yici, String yiyuan, String zongceng, String jh, String wy, String ft, String mypinglun, String tupian);
}
