/*
 * Keeps one pair of values, qm and projectcode, in the private preferences file "address_info" and
 * reads them back as a map. Each set_user_address call overwrites both keys together.
 * get_user_address returns an empty string for any key never written.
 */
package com.obtevel.yysh.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class Address_shared {

	/***
	 * 
	 * 将用户信息存入sharedpreference
	 * 
	 * @param context
	 * @param projectcode
	 * @param qm
	 */
	public static void set_user_address(Context context, String qm,
			String projectcode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"address_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("qm", qm);
		editor.putString("projectcode", projectcode);
		// commit saves synchronously, so a get_user_address call made afterwards reads the new
		// pair.
		editor.commit();
	}

	/***
	 * 
	 * 获取用户信息
	 * 
	 * @param con
	 * @return
	 */
	public static HashMap<String, Object> get_user_address(Context con) {
		SharedPreferences preferencemodel = con.getSharedPreferences(
				"address_info", Context.MODE_PRIVATE);
		HashMap<String, Object> ret = new HashMap<String, Object>();
		ret.put("qm", preferencemodel.getString("qm", ""));
		ret.put("projectcode", preferencemodel.getString("projectcode", ""));
		return ret;
	}
}
