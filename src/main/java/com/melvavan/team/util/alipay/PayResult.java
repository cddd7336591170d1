/*
 * Pulls the status, memo and result fields out of an Alipay result string and marks success when
 * the status is 9000; parse must run before content, success or the message are read.
 */
package com.melvavan.team.util.alipay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付结果, 格式为 resultStatus={状态码};memo={说明};result={订单信息}. 状态码 9000 表示支付成功.
 */
public class PayResult {
	private final String rawResult;
	private String resultStatus = "";
	private String memo = "";
	public String content = "";
	public boolean success = false;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parse() {
		resultStatus = valueOf("resultStatus");
		memo = valueOf("memo");
		content = valueOf("result");
		success = "9000".equals(resultStatus);
	}

	// The text between "key={" and the closing "}" of that part.
	private String valueOf(String key) {
		int start = rawResult.indexOf(key + "={");
		if (start < 0)
			return "";
		// Skips the key and its "={" to reach the value; e.g. in "resultStatus={9000};memo={}" the
		// value starts at "9000" and ends before the "};".
		start += key.length() + 2;
		int end = rawResult.indexOf("};", start);
		// The last field has no "};" after it, so it ends at the final '}'.
		return rawResult.substring(start, end < 0 ? rawResult.lastIndexOf('}') : end);
	}

	/**
	 * 订单信息 key="value" 按分隔符拆开, 值去掉引号.
	 */
	public JSONObject parseParams(String content, String separator) throws JSONException {
		JSONObject params = new JSONObject();
		String[] pairs = content.split(separator);
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			// Parts without '=' or with an empty key are skipped; the separator is read as a
			// regular expression by split.
			if (eq > 0)
				params.put(pairs[i].substring(0, eq), pairs[i].substring(eq + 1).replace("\"", ""));
		}
		return params;
	}

	public String getResultMessage() {
		return memo.isEmpty() ? resultStatus : memo;
	}
}
