/*
 * Implements the add_comment contract but always returns an empty string, whatever arguments it
 * receives.
 */
package com.allaria.new_yysh_inter_face;

public class AddCornucopiaActivity_impl implements AddCormucopiaActivity_inter{

	@Override
	public String add_comment(String izan, String reply, String yici,
			String yiyuan,String zongceng,String jh,String wy,String ft,String mypinglun,String tupian) {
		return "";
	}

	

}
