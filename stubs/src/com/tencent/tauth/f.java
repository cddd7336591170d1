package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UI error (obfuscated name); b is its message.
 */
public class f {

	public String b;
}
