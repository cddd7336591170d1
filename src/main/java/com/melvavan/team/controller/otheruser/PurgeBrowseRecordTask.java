/*
 * Deletes the current member's browse records whose publishTime is before now minus
 * browseExpireMillis. It runs on its own thread once per online onCreate, and any failure is
 * printed and ignored.
 */
package com.melvavan.team.controller.otheruser;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat2.DateUtils;

import java.util.Date;

class PurgeBrowseRecordTask implements Runnable {
	
	final CircleOfTeamActivity activity;
	
	PurgeBrowseRecordTask( CircleOfTeamActivity activity ) {
		this.activity = activity;
	}

	public void run() {
		try {
			String delSql = "DELETE FROM t_browse_record "
					+ " WHERE  memberNo = ? "
					+ " AND publishTime < ?";
			activity.dbHelper.execSql(delSql, new String[] {
					String.valueOf(AppSession.user.getMemberNo()),
					DateUtils.formatDateTime(new Date(System.currentTimeMillis() - activity.browseExpireMillis)) });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
