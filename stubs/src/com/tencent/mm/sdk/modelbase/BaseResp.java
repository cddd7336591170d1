package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base: error code (0 = done), error text and the kind
 * of request answered (getType(), 5 = pay).
 */
public abstract class BaseResp {

	public int errCode;
	public String errStr;

	public abstract int getType();
}
