/*
 * Static wrapper over one private preferences file that picks the typed getter or setter from the
 * runtime class of the value or default. init must run before any other call. Every write is
 * committed synchronously.
 */
package com.melvavan.team.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于存储程序以及用户数据的配置文件
 */
public class PrefsStore {
	private static SharedPreferences prefs;
	
	public static void init(Context c){
		prefs = c.getApplicationContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
	}
	
	public static void put(String key, Object value) {
		String type = value.getClass().getSimpleName();
		SharedPreferences.Editor editor = prefs.edit();
		
		// Types other than String, Integer, Boolean, Float and Long are not stored, though the
		// commit still runs.
		if ("String".equals(type)) {
			editor.putString(key, (String) value);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) value);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) value);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) value);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) value);
		}
		
		editor.commit();
	}
	
	/**
	 * A null or empty array does nothing. Otherwise all keys are removed in one commit.
	 */
	public static void remove(String[] types) {
		if (types==null || types.length <= 0) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < types.length; i++) {
			editor.remove(types[i]);
		}
		editor.commit();
	}
	
	public static Object get(String key, Object defaultObject) {
		// A null or empty key is returned as it is, not the default.
		if (key == null || "".equals(key)) {
			return key;
		}
		
		// The default must be non-null. Its type decides the getter, so callers cast the result to
		// that same type.
		String type = defaultObject.getClass().getSimpleName();
		
		if ("String".equals(type)) {
			return prefs.getString(key, (String) defaultObject);
		} else if ("Integer".equals(type)) {
			return prefs.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equals(type)) {
			return prefs.getBoolean(key, (Boolean) defaultObject);
		} else if ("Float".equals(type)) {
			return prefs.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(type)) {
			return prefs.getLong(key, (Long) defaultObject);
		}
		return defaultObject;
	}
		
}
