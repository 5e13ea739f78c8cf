package com.allaria.new_yysh_inter_face;

/**
 * money stays a String, so the amount is sent exactly as it was typed.
 */
public interface Wyjf_subcard {
	/*
	 * 支付接口
	 * @Params orderid 订单编号 global_id 用户id money 金额
	 * {orderid}11 {global_id}1 {money}0.01
	 */
	public String pay(String orderid, String global_id, String money);
}
