package com.melvavan.team.controller.more;

import org.json.JSONObject;

/**
 * 请求返回后的回调方法接口
 */
public interface ResultCallback {
	/**
	 * 提交成功后调用<br/>
	 * @param object 请求返回的JSONObject对象
	 */
	void onResult(JSONObject object);
}
