/*
 * Provides label lookups from fixed string-keyed tables filled in static blocks, and exact decimal
 * arithmetic on numeric strings through BigDecimal. An unknown or null key gives an empty string
 * instead of failing. A non-numeric string passed to an arithmetic method throws
 * NumberFormatException.
 */
package com.melvavan.team.service;

import java.math.BigDecimal;
import java.util.HashMap;

public class NumberUtil {
	private static HashMap<String,String> statusLabels =new HashMap<String, String>();
	static{
		statusLabels.put("0","");
		statusLabels.put("1","");
		statusLabels.put("2","");
		statusLabels.put("3","");
		statusLabels.put("4","");
		statusLabels.put("5","");
		statusLabels.put("6","");
		statusLabels.put("7","");
		statusLabels.put("8","");
		statusLabels.put("20","");
		statusLabels.put("21","");
	}
	private static HashMap<String,String> typeLabels =new HashMap<String, String>();
	static{
		typeLabels.put("0","");
		typeLabels.put("1","");
	}
	
	private static HashMap<String,String> levelLabels =new HashMap<String, String>();
	static{
		levelLabels.put("0","");
		levelLabels.put("1","");
		levelLabels.put("2","");
	}
	
	/**
	 * 根据status得到相应的标签，没有对应时返回空串
	 */
	public static String getStatusLabel(String status){
		if(statusLabels.containsKey(status)){
			return statusLabels.get(status);
		}else{
			return "";
		}
	}
	
	/**
	 * The type label is appended only when status is "0" and type is "1". Every other combination
	 * returns the status label alone.
	 */
	public static String getCombinedLabel(String status,String type){
		String typeLabel = getStatusLabel(status);
		if("0".equals(status) && "1".equals(type)){
			typeLabel=typeLabel+ "";
			typeLabel=typeLabel+ getTypeLabel(type);
			typeLabel=typeLabel+ "";
		}
		return typeLabel;
	}
	
	/**
	 * 根据type得到相应的标签，type为null或没有对应时返回空串
	 * @param type
	 * @return
	 */
	public static String getTypeLabel(String type){
		if(type==null){
			return "";
		}
		if(typeLabels.containsKey(type)){
			return typeLabels.get(type);
		}else{
			return "";
		}
	}
	public static String getLevelLabel(String level){
		if(level==null){
			return "";
		}
		if(levelLabels.containsKey(level)){
			return levelLabels.get(level);
		}else{
			return "";
		}
	}
	
//提供精确的加法运算
	public static String add2(String v1,String v2){
	// The result keeps the larger scale of the two inputs: add2("1.10", "2.2") returns "3.30". A
	// null argument throws NullPointerException.
	BigDecimal b1=new BigDecimal(v1);
		BigDecimal b2=new BigDecimal(v2);
		return b1.add(b2).toString();
		}

	//提供精确的减法运算。
		public static String subtract2(String v1,String v2){
	// subtract2("5", "0.25") returns "4.75", with the scale of the more precise input.
	BigDecimal b1=new BigDecimal(v1);
			BigDecimal b2=new BigDecimal(v2);
			return b1.subtract(b2).toString();
			}
		//提供精确的乘法运算。
			public static String multiply2(String v1,String v2){
		// The scales of the two inputs add up: multiply2("1.5", "2.0") returns "3.00".
		BigDecimal b1=new BigDecimal(v1);
	BigDecimal b2=new BigDecimal(v2);
		return b1.multiply(b2).toString();
		}
	/**
	* 提供精确的除法运算。除不尽时抛出ArithmeticException。
	* @param v1 被除数
	* @param v2 除数
	* @return 两个参数的商
	*/
	public static String divide2(String v1,String v2){
	BigDecimal b1=new BigDecimal(v1);
		BigDecimal b2=new BigDecimal(v2);
		// divide2("1", "4") returns "0.25". Dividing "1" by "3" gives no finite decimal and
		// throws, and so does a divisor of "0".
		return b1.divide(b2).toString();
		}
}
