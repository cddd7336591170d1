package com.aliyun.android.oss;

/**
 * Stand-in for the OSS SDK's error: a failed object task.
 */
public class OSSException extends RuntimeException {

	public OSSException(Throwable cause) {
		super(cause);
	}
}
