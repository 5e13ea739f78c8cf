/*
 * Marks vote ids as recorded. Each id gets its own private preferences file named "vote_info" plus
 * the id, which stores that id under key "id". get_vote_info returns a map whose "id" entry is the
 * saved id, or an empty string if set_vote_info was never called for that id. Comparing it against
 * the id therefore tells whether that vote was recorded.
 */
package com.obtevel.yysh.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class Act_vote_info_sharedperference {
	/***
	 * 
	 * 将投票信息ID存入sharedpreference
	 * 
	 * @param context
	 * @param id
	 */
	public static void set_vote_info(Context context, String id) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"vote_info" + id, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("id", id);
		// commit writes synchronously and returns only after the value is saved, so a following
		// get_vote_info sees it.
		editor.commit();
	}

	/***
	 * 
	 * 获取投票信息
	 * 
	 * @param con
	 * @param id
	 * @return
	 */
	public static HashMap<String, Object> get_vote_info(Context con, String id) {
		SharedPreferences preferencemodel = con.getSharedPreferences(
				"vote_info" + id, Context.MODE_PRIVATE);
		HashMap<String, Object> ret = new HashMap<String, Object>();
		ret.put("id", preferencemodel.getString("id", ""));
		return ret;
	}
}
