/*
 * Holds a static table from server result-code strings to message text, filled once when the class
 * loads, plus a test for two specific codes.
 */
package com.melvavan.team.model;

import java.util.HashMap;

public class ErrorMessages {
	private static HashMap messages = new HashMap();
	static{
		messages.put("1",     "请求成功");
		messages.put("0",     "请求失败，系统错误");
		messages.put("10001", "会员号为空");
		messages.put("10002", "导游证号为空");
		messages.put("10003", "群号为空");
		messages.put("10004", "商城尚未开放");
		messages.put("10005", "收货地址为空");
		messages.put("10006", "收货邮编为空");
		messages.put("10007", "收货人姓名为空");
		messages.put("10008", "收货人手机为空");
		messages.put("10009", "订单支付种类为空");
		messages.put("10010", "订单编号为空");
		messages.put("10011", "收货人地址省代码为空");
		messages.put("10012", "收货人地址市代码为空");
		messages.put("10013", "收货人地址省名称为空");
		messages.put("10014", "收货人地址市名称为空");
		messages.put("10015", "地址ID为空");
		messages.put("10016", "订单流水号为空");
		messages.put("11001", "不存在的导游证号");
		messages.put("11002", "不存在的会员号");
		messages.put("11003", "不存在的群号");
		messages.put("11004", "商城尚未开放，请稍后再试！");
		
		messages.put("12001", "输入的参数不合法");
		
		messages.put("13001", "找不到供应商");
		messages.put("13002", "找不到目的地");
		
		messages.put("14001", "商品库存不足");
		messages.put("14002", "商品价格发生变动");
		messages.put("14003", "商品价格发生变动并且库存不足");
		
		messages.put("15001", "拒绝访问");
		
	}
	
	/**
	 * Compares the literal codes "14002" and "14003" directly rather than looking in the table. A
	 * null code throws NullPointerException because equals is called on it.
	 */
	public static boolean isPriceChanged(String code){
		return code.equals("14003") || code.equals("14002");
	}
}
