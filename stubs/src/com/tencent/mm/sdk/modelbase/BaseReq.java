package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base: its transaction id.
 */
public abstract class BaseReq {

	public String transaction;
}
