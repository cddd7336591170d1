/*
 * Keeps the logged-in user and system config as process-wide statics and ties login to local data
 * and push registration. initUser and initMember must run before anything reads these fields, and
 * PrefsStore.init must run before the flag methods.
 */
package com.melvavan.team.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.model.SystemConfig;
import com.melvavan.team.model.TourGuideManager;

public class AppSession {

	public static TourGuideManager user;
	public static SystemConfig member;

	public static void initUser() {
		AppSession.user = new TourGuideManager();
	}

	/**
	 * Claims the member's unsent photo rows, then resets push tags and alias, then broadcasts that
	 * data needs refreshing. Any exception is printed and skips all later steps.
	 */
	public static void onLogin(Context ctx) {
		try {

			DatabaseHelper db = DatabaseHelper.getInstance(ctx);
			String sql = " ";

			StringBuffer sb = new StringBuffer();
			Log.d("BBBB", "============start");

			// Only rows whose uniqueid starts with '_' and whose uploadstatus is not 2 change. For
			// member 123, uniqueid "_a1" becomes "123_a1", and photoname gets the same prefix.
			sb.append("update  t_fragmentinfo set MemberNo = '").append(
					AppSession.user.getMemberNo()).append("'");
			sb.append(",photoname='").append(AppSession.user.getMemberNo())
					.append("' || photoname");
			sb.append(",uniqueid='").append(AppSession.user.getMemberNo())
					.append("' || uniqueid");
			// 字符衔接函数“||”如下：
			sb.append(" where substr(uniqueid,1,1)='_' and uploadstatus<>2");
			sql = sb.toString();

			db.execSql(sql, (String[]) null);

			Log.d("BBBB", "============end");

			Log.d("debug", "login:" + AppSession.user.getMemberNo());
			JPushInterface.resumePush(ctx);
			// Clearing first drops the previous user's role tag, so each login ends with "all"
			// plus exactly one role tag.
			AppSession.user.clearPushTags();
			int roleId = AppSession.user.getRoleId();
			AppSession.user.addPushTag("all");
			if (Integer.valueOf(TourGuideManager.ROLE_TOUR_GUIDE).intValue() == roleId) {
				AppSession.user.addPushTag("tourguide");
			} else {
				AppSession.user.addPushTag("visitor");
			}
			AppSession.user.applyPushAlias(ctx);

			ctx.sendBroadcast(new Intent("SYS_MSG_NEED_UPDATE"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initMember() {
		AppSession.member = new SystemConfig();
	}

	public static boolean isLogin() {
		boolean bool = false;
		try {
			bool = (Boolean) PrefsStore.get("isLogin", false);
		} catch (Exception e) {
		}

		return bool;
	}

	public static void initMapConfig() {
		// Only a stored 0 turns the map flag on, so later calls keep any value set since then.
		int firstRun = (Integer)PrefsStore.get("firstRunMapConfig", 0);
		
		if (firstRun == 0) {
			PrefsStore.put("firstRunMapConfig", 1);
			PrefsStore.put("useBaiduMap", true);
		}
		
	}
	
	
	public static boolean isBaiduMapEnabled() {
		return (Boolean) PrefsStore.get("useBaiduMap", false); 
	}
}
