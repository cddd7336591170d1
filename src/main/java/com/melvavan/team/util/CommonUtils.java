/*
 * Static helpers for converting text width, copying streams, debouncing taps and checking
 * connectivity. The tap check keeps its last accepted time in one static field shared by every
 * caller. isNetworkConnected also starts an update check until AppSession.member reports that it
 * is loaded.
 */
package com.melvavan.team.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtils {

	private static long lastClickTime;

	/**
	 * 全角字符转半角
	 */
	public static String toHalfWidth(String text) {
		// Null and empty input both return an empty string.
		if (text == null || text.equals("")) {
			return "";
		}
		char c[] = text.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 
	 * copyStream(将输入流复制到输出流)
	 */
	public static void copyStream(InputStream in, OutputStream os) {

		// Copies in 1024-byte chunks until read returns -1. Any error ends the copy silently, and
		// neither stream is closed here.
		int n = 1024;
		byte[] c = new byte[n];
		try {
			while (true) {
				int len = in.read(c, 0, n);// 注意：in.read() 返回一个整数 代表读取多少字节的数据，而不是返回读取的那些字节数据
				if (len == -1) {
					break;
				}
				os.write(c, 0, len);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 是否快速点击
	 * 
	 * @return
	 */
	public static boolean isRapidClick() {

		return isRapidClickWithin(1000);
	}

	/**
	 * 是否在指定毫秒内快速点击
	 * 
	 * @param limit
	 *            毫秒数
	 * @return
	 */
	public static boolean isRapidClickWithin(long limit) {
		boolean rapid = false;

		long curClickTime = System.currentTimeMillis();
		// With lastClickTime 10000 and limit 1000, a tap at 10500 is rapid and leaves the time at
		// 10000, so every gap is measured from the last accepted tap. A gap of 0 or less counts as
		// not rapid and is recorded.
		if ((curClickTime - lastClickTime) > 0
				&& (curClickTime - lastClickTime) < limit) {

			rapid = true; // 在0~limit毫秒内的点击
		} else {
			rapid = false;
			// 只有非快速点击才记录点击时间
			lastClickTime = curClickTime;
		}

		return rapid;
	}
	
	public static boolean isNetworkConnected (Context ctx) {
		// 更新检查的结果要在调用者（Activity）上提示，所以ctx保持不变
		ConnectivityManager cm = (ConnectivityManager)
				ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {

                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    	// AppSession.member must already be set by initMember. The check repeats
                    	// on every connected call until the update handler marks the member
                    	// loaded.
                    	if(!AppSession.member.isLoaded()){
                    		AppUpdater.checkUpdate(ctx, false);
                    	}
                        return true;
                    }
                }
            }
        }
		return false;
	}

	
	/**
	 * 获取网络连接状态
	 * @param ctx
	 * @return boolean
	 */
	public static boolean hasNetworkConnection(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {

					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
