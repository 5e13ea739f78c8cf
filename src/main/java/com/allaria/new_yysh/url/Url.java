/*
 * Holds the server key and every endpoint address as public static strings, most built by
 * appending a path to SER_ADDR; the request classes read them when they send.
 */
package com.allaria.new_yysh.url;

public class Url {
	
	 /**
	  * Passed as the key argument to both Main.encode and Main.decodeValue by the request classes,
	  * so the same value serves outgoing data and incoming replies.
	  */
	 public static String ADCD="YOUR_SERVER_KEY";//服务器的KEY
	 /**
	  * The endpoint strings below are concatenated once, when the class is initialized; every
	  * field is non-final, but assigning a new SER_ADDR later leaves them pointing at the old base
	  * address.
	  */
	 public static String SER_ADDR = "http://api.app.example/";//新服务器
	 

	 /*************************************公用************************************************/
	 
	 public static String ad=SER_ADDR+"other/ad";//广告
	 /**
	  * login, voteinfo, activitylist, wy_if_allow_charge, mymoney, commentlist and new_repairlist
	  * are called with one "data" parameter made by Main.encode, while agreement, weather and
	  * maillist get plain form fields.
	  */
	 public static String other_version=SER_ADDR+"other/version";//获取当前APP的版本
	 public static String news=SER_ADDR+"newsdes/notice";//通知
	 public static String get_community=SER_ADDR+"newsdes/getcommunity";//根据经纬度获取小区
	 public static String login=SER_ADDR+"userdes/login";//用户登录
	 public static String weather=SER_ADDR+"express/weather";//天气
	 
	 
	 public static String verify=SER_ADDR+"user/verify";//发送验证码 
	 public static String register=SER_ADDR+ "userdes/register";//用户注册
	 public static String findpwd=SER_ADDR+ "userdes/findpwd";//用户找回密码
	 public static String setpwd=SER_ADDR+ "userdes/setpwd";//用户设置密码
	 public static String changepwd=SER_ADDR+ "userdes/changepwd";//修改密码
	 
	 public static String newactivity=SER_ADDR+ "babyclubdes/newactivity";//生日会
	 public static String wy_wy_jf_list=SER_ADDR+ "wydes/wy_jf_list";//缴费记录  
	 public static String user_mycity=SER_ADDR+ "userdes/mycity";//获取用户当前省市 
	 public static String user_mycommunity=SER_ADDR+ "userdes/mycommunity";//获取用户当前可连接的小区 
	 public static String user_myroom_sn=SER_ADDR+ "wydes/myroom";//将要缴费房间的SID
	 public static String wy_if_allow_charge=SER_ADDR+ "wydes/wyorder";//判断能否缴费
	 public static String agreement=SER_ADDR+ "express/agreement";//获取协议
	 public static String maillist=SER_ADDR+ "express/lists";//快递列表
	 /**
	  * Ends with "text=", so callers append the text value directly to this string.
	  */
	 public static String mail_pic=SER_ADDR+"tiaoma/html/image.php?text=";//条形码的图片
	 
	 
	 public static String new_repairlist=SER_ADDR+"wydes/repairlist";//网页版物业报修列表
	 
	/***************************************************************************************/
	 
	 
	 public static String renzheng=SER_ADDR+ "userdes/wuye";//用户认证
	 public static String user_jifen=SER_ADDR+ "userdes/jifen";//用户查询积分和虚拟币
	 public static String address=SER_ADDR+ "wydes/address";//获取物业地址和电话
	 public static String repairtype=SER_ADDR + "wydes/repairtype";	//报修内容分类
	 public static String repair=SER_ADDR + "wydes/repair";	//物业报修
	 public static String complaints=SER_ADDR + "wydes/complaints";	//提交物业投诉
	 public static String complaintslist=SER_ADDR + "wydes/complaintslist";	//获取物业投诉列表
	 public static String repairinfo=SER_ADDR +"wydes/repairinfo";	//获取物业报修信息
	
	
		    
	 public static String complaintsinfo=SER_ADDR + "wydes/complaintsinfo";	//获取物业投诉信息
	 public static String comment=SER_ADDR + "wydes/comment";	//提交物业评论
	 public static String commentlist=SER_ADDR + "wydes/commentlist";	//获取物业评论列表
	 public static String commentinfo=SER_ADDR + "wydes/commentinfo";	//获取物业评论信息
	 public static String feedback=SER_ADDR + "other/feedback";	//提交反馈意见
	 public static String mymoney=SER_ADDR + "wydes/mymoney";	//我的费用
	 public static String restmoney=SER_ADDR + "wydes/restmoney";	//欠费信息
	 
	 
	 /**************************投票活动********************************/
	 public static String Votedes=SER_ADDR + "Votedes/votelist";//投票活动列表
	 public static String voteinfo=SER_ADDR+ "Votedes/voteinfo";//投票活动详情
	 public static String vote=SER_ADDR+ "Votedes/vote";
	 
	 /*****************************************************************************/
	 public static String alisdkpay="http://api.app.example/alisdkpay/corder";//验证接口
	 public static String wx=SER_ADDR+"wx";//验证微信支付
	 public static String getcode=SER_ADDR+"codepay/getcode";//验证返回码
	 
	 public static String activitylist=SER_ADDR+"babyclubdes/activitylist";//获取活动列表
	 public static String upload=SER_ADDR+"Babyclubdes/upload";//上传文件 三种
	 public static String activityinfo=SER_ADDR+"babyclubdes/activityinfo";//获取活动详情
	 public static String huifu=SER_ADDR+"babyclubdes/comment";//发布回复
	 public static String activity=SER_ADDR+"babyclubdes/activity";//添加热门活动
	 public static String explain=SER_ADDR+"wydes/explain";//虚拟币积分使用说明
	 public static String myactivity=SER_ADDR+"babyclubdes/myactivity";//我的活动页面
     public static String subcard=SER_ADDR+"wydes/subcard";//绑定IC卡
     public static String edit_nickname=SER_ADDR+"Editinfo/edit_nickname";
	
}
