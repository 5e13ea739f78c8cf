/*
 * Persists login credentials, the signed-in user's profile, a login string, the chosen city and
 * community, and a guide flag in several private SharedPreferences files, each named by a fixed
 * string. Setters open a file, put string values through an editor and commit; getters read the
 * same keys back into a HashMap, giving an empty string for any key never written. The boolean
 * checks all build on get_uid, so they reflect whatever set_uid or the single-field setters last
 * wrote to uid_info. clearuid empties that file, after which isLogin, isYeZu and isAgreement all
 * return false.
 */
package com.allaria.tloos;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class Tools_user_info {
	//设置用户信息
	public static void set_user_info(Context context,String user_name,String pass_word,String key) 
	{
		SharedPreferences sharedPreferences= context.getSharedPreferences("user_info", Context.MODE_PRIVATE); //私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putString("user_name", user_name);
		editor.putString("pass_word", pass_word);
		editor.putString("key", key);
		// commit writes synchronously, so a getter called right after this method sees the new
		// values.
		editor.commit();//提交修改
	}
	
	//获取用户信息
	public static HashMap<String, Object> get_user_accounts(Context con) 
	{
		 SharedPreferences preferencemodel = con.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		 HashMap<String, Object> ret=new HashMap<String, Object>();
		 // Missing keys come back as empty strings rather than null, so callers get "" for every
		 // field before set_user_info has run.
		 ret.put("user_name", preferencemodel.getString("user_name", ""));
		 ret.put("pass_word", preferencemodel.getString("pass_word", ""));
		 ret.put("key", preferencemodel.getString("key", ""));
		 return ret;
	}
	//设置id
	public static void set_uid(Context context,String uid,String phone,
			String name, String money, String is_yezhu, String sex,
			String brithday, String headPhoto, String communityid, String agreementstatus, String global_id,String nick) 
	{
		SharedPreferences sharedPreferences= context.getSharedPreferences("uid_info", Context.MODE_PRIVATE); //私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		// Overwrites all twelve profile fields of uid_info in one commit; the single-field setters
		// below each change one key of the same file and leave the rest untouched.
		editor.putString("uid", uid);
		editor.putString("phone", phone);
		editor.putString("name", name);
		editor.putString("money", money);
		editor.putString("is_yezhu", is_yezhu);
		editor.putString("sex", sex);
		editor.putString("brithday", brithday);
		editor.putString("headPhoto", headPhoto);
		editor.putString("communityid", communityid);
		editor.putString("agreementstatus", agreementstatus);
		editor.putString("global_id", global_id);
		editor.putString("nick", nick);
		editor.commit();//提交修改
	}
	
	//设置昵称
	public static void set_nick(Context context, String nick) 
	{
		SharedPreferences sharedPreferences= context.getSharedPreferences("uid_info", Context.MODE_PRIVATE); //私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putString("nick", nick);
		editor.commit();//提交修改
	}
	
	//修改头像
		public static void set_photo(Context context, String headPhoto) 
		{
			SharedPreferences sharedPreferences= context.getSharedPreferences("uid_info", Context.MODE_PRIVATE); //私有数据
			SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
			editor.putString("headPhoto", headPhoto);
			editor.commit();//提交修改
		}
	
	//退出登录
	public static void clearuid(Context context) 
	{
		SharedPreferences sharedPreferences= context.getSharedPreferences("uid_info", Context.MODE_PRIVATE); //私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		// clear removes every key in uid_info, including Integral and jb from set_jifen.
		// Afterwards get_uid yields empty strings, so isLogin returns false.
		editor.clear();
		editor.commit();//提交修改
	}
	
	//获取id
	public static HashMap<String, Object> get_uid(Context con) 
	{
		 SharedPreferences preferencemodel = con.getSharedPreferences("uid_info", Context.MODE_PRIVATE);
		 HashMap<String, Object> ret=new HashMap<String, Object>();
		 // Every value here is stored as a String, which is why the String casts in the checks
		 // below hold.
		 ret.put("uid", preferencemodel.getString("uid", ""));
		 ret.put("phone", preferencemodel.getString("phone", ""));
		 ret.put("name", preferencemodel.getString("name", ""));
		 ret.put("money", preferencemodel.getString("money", ""));
		 ret.put("is_yezhu", preferencemodel.getString("is_yezhu", ""));
		 ret.put("sex", preferencemodel.getString("sex", ""));
		 ret.put("brithday", preferencemodel.getString("brithday", ""));
		 ret.put("headPhoto", preferencemodel.getString("headPhoto", ""));
		 ret.put("communityid", preferencemodel.getString("communityid", ""));
		 ret.put("agreementstatus", preferencemodel.getString("agreementstatus", ""));
		 ret.put("global_id", preferencemodel.getString("global_id", ""));
		 ret.put("nick", preferencemodel.getString("nick", ""));
		 return ret;
	}
	//设置登录信息
	public static void set_login_info(Context context,String logins) 
	{
		SharedPreferences sharedPreferences= context.getSharedPreferences("login", Context.MODE_PRIVATE); //私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putString("logins", logins);
		editor.commit();//提交修改
	}
	
	//获取登录信息
	public static HashMap<String, Object> get_login_info(Context con) 
	{
		 SharedPreferences preferencemodel = con.getSharedPreferences("login", Context.MODE_PRIVATE);
		 HashMap<String, Object> ret=new HashMap<String, Object>();
		 // Returns a one-entry map whose value is "" until set_login_info has run.
		 ret.put("logins", preferencemodel.getString("logins", ""));
		 return ret;
	}
	//是否业主
	public static boolean isYeZu(Context con)
	{
		boolean isyezhu = true;
		String is_yezhu = (String) get_uid(con).get("is_yezhu");
		// Only "0" and "" mean not an owner; any other stored value counts as true, so "1" returns
		// true while a cleared uid_info returns false.
		if(is_yezhu==null||is_yezhu.equals("0")||is_yezhu.equals(""))
		{
			isyezhu=false;
		}
		return isyezhu;
	}
	//是否登录
	public static boolean isLogin(Context con)
	{
		boolean islogin = true;
		String uid = (String) get_uid(con).get("uid");
		// Logged in simply means uid_info holds a non-empty uid.
		if(uid==null||uid.equals(""))
		{
			islogin=false;
		}
		return islogin;
	}
	//设置协议
	public static void set_agreement(Context context,String agreementstatus)
	{
		SharedPreferences sharedPreferences= context.getSharedPreferences("uid_info", Context.MODE_PRIVATE); //私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		// Changes only agreementstatus, the value isAgreement reads.
		editor.putString("agreementstatus", agreementstatus);
		editor.commit();//提交修改
	}
	//是否有协议
	public static boolean isAgreement(Context con)
	{
		boolean isagreement = true;
		String agreementstatus = (String) get_uid(con).get("agreementstatus");
		// Same rule as isYeZu: "" and "0" mean no agreement, anything else means one exists.
		if(agreementstatus==null||agreementstatus.equals("")||agreementstatus.equals("0"))
		{
			isagreement=false;
		}
		return isagreement;
	}
	//设置城市
	public static void set_city(Context context,String sheng,String shengname,String cityid,String cityname,String shequid,String shequname) 
	{
		SharedPreferences sharedPreferences= context.getSharedPreferences("city_info", Context.MODE_PRIVATE); //私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		// City data lives in its own file, city_info, so clearuid does not reset the chosen city.
		editor.putString("sheng", sheng);
		editor.putString("shengname", shengname);
		editor.putString("cityid", cityid);
		editor.putString("cityname", cityname);
		editor.putString("shequid", shequid);
		editor.putString("shequname", shequname);
		editor.commit();//提交修改
	}
	//获取城市
	public static HashMap<String, Object> get_city(Context con) 
	{
		 SharedPreferences preferencemodel = con.getSharedPreferences("city_info", Context.MODE_PRIVATE);
		 HashMap<String, Object> ret=new HashMap<String, Object>();
		 // Unlike the other getters, cityid and cityname fall back to fixed non-empty defaults
		 // when nothing is stored. The community and province keys still default to "".
		 ret.put("cityid", preferencemodel.getString("cityid", "130"));
		 ret.put("cityname", preferencemodel.getString("cityname", "\u02af\ufffd\ufffd\u05ef"));
		 ret.put("shequid", preferencemodel.getString("shequid", ""));
		 ret.put("shequname", preferencemodel.getString("shequname", ""));
		 ret.put("sheng", preferencemodel.getString("sheng", ""));
		 ret.put("shengname", preferencemodel.getString("shengname", ""));
		 return ret;
	}
	//设置电话
	public static void set_phone(Context context, String phone) 
	{
		SharedPreferences sharedPreferences= context.getSharedPreferences("uid_info", Context.MODE_PRIVATE); //私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putString("phone", phone);
		editor.commit();//提交修改
	}
	//设置积分
	public static void set_jifen(Context context, String jifen, String jb) 
	{
		SharedPreferences sharedPreferences= context.getSharedPreferences("uid_info", Context.MODE_PRIVATE); //私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		// The points value is stored under the key Integral; get_uid returns neither Integral nor
		// jb.
		editor.putString("Integral", jifen);
		editor.putString("jb", jb);
		editor.commit();//提交修改
	}
	//设置引导页
	public static void set_guide(Context context,String guide) 
	{
		SharedPreferences sharedPreferences= context.getSharedPreferences("guide_info", Context.MODE_PRIVATE); //私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		// The guide flag has its own file, guide_info, so logging out through clearuid leaves it
		// as it was.
		editor.putString("guide", guide);
		editor.commit();//提交修改
	}
	//获取引导页
	public static String get_guide(Context con) 
	{
		SharedPreferences preferencemodel = con.getSharedPreferences("guide_info", Context.MODE_PRIVATE);
		// Returns "" until set_guide has been called.
		String ret = preferencemodel.getString("guide", "");
		 return ret;
	}
	//设置业主
	public static void set_Yezhu(Context context, String isyezhu) 
	{
		SharedPreferences sharedPreferences= context.getSharedPreferences("uid_info", Context.MODE_PRIVATE); //私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		// Writes the is_yezhu key that isYeZu reads, without touching the other profile fields.
		editor.putString("is_yezhu", isyezhu);
		editor.commit();//提交修改
	}
}
