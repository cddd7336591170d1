/*
 * Validates national ID numbers, and maps guide-service order status codes to display text and to
 * whether the pay button is hidden.
 */
package com.melvavan.team.service;

/**
 * 身份证号校验，及导游服务订单状态的显示
 */
public class IdCardValidator {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 15位全为数字，或18位：前17位数字，末位为按权重计算的校验码（X 不分大小写）
	 */
	public static boolean isValid(String idCard) {
		if (idCard == null) {
			return false;
		}
		if (idCard.length() == 15) {
			return idCard.matches("^\\d{15}$");
		}
		// Only 18-character input whose first 17 characters are digits goes on to the checksum;
		// any other length fails.
		if (idCard.length() != 18 || !idCard.substring(0, 17).matches("^\\d{17}$")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted digit sum mod 11 picks the check character; e.g. "1" followed by sixteen
		// zeros gives sum 7, and index 7 of CHECK_CODES is '5'.
		return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}

	/**
	 * 订单状态：0 待付款，1 已接受，2 已拒绝，3 已付款待导游确认，4 已完成
	 */
	public static String getStatusText(String status) {
		if ("0".equals(status)) {
			return "待付款";
		} else if ("1".equals(status)) {
			return "已接受";
		} else if ("2".equals(status)) {
			return "已拒绝";
		} else if ("3".equals(status)) {
			return "待确认";
		} else if ("4".equals(status)) {
			return "已完成";
		}
		return "";
	}

	/**
	 * 只有待付款的订单显示付款按钮
	 */
	public static boolean isPayHidden(String status) {
		// Any status other than "0", null included, hides the button.
		return !"0".equals(status);
	}
}
