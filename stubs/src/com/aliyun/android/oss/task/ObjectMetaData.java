package com.aliyun.android.oss.task;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the OSS SDK's object metadata: custom attributes, sent by PutObjectTask as
 * request headers.
 */
public class ObjectMetaData {

	final Map<String, String> customAttrs = new LinkedHashMap<String, String>();

	public void addCustomAttr(String name, String value) {
		customAttrs.put(name, value);
	}
}
