/*
 * Adds or removes a member's favourite for a fragment and travels pair by issuing a GET to the app
 * server with the ids in the query string. The reply goes to a callback built with this instance,
 * so the callback can reach its type and handler fields.
 */
package com.melvavan.team.service;

import android.os.Handler;

import com.melvavan.team.MyApplication;
import com.melvavan.team.util.AppSession;

public class CollectService {
	int type;
	Handler handler;
	public CollectService(int type){
		this.type=type;
	}
	public void setHandler(Handler h){
		this.handler=h;
	}
	/**
	 * The member number is read from AppSession.user at call time, so a member must be logged in.
	 * The ids are placed into the query string exactly as given.
	 */
	public void addCollect(String fragmentId, String travelsId) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://service.travelgroup.example/").append("MemberCollect_insertCollect.do")
				.append("?memberNO=").append(AppSession.user.getMemberNo())
				.append("&fragmentID=").append(fragmentId).append("&travelsID=")
				.append(travelsId);
		ItemUpdateCallback callback = new ItemUpdateCallback(this);
		MyApplication.sdkHelper.get(sb.toString(), callback);
	}

	// 移除收藏
	public void removeCollect(String fragmentId, String travelsId) {
		// Builds the same query as addCollect against the delete endpoint; only the endpoint and
		// the callback type differ.
		StringBuffer sb = new StringBuffer();
		sb.append("http://service.travelgroup.example/").append("MemberCollect_deleteCollect.do")
				.append("?memberNO=").append(AppSession.user.getMemberNo())
				.append("&fragmentID=").append(fragmentId).append("&travelsID=")
				.append(travelsId);
		ItemDeleteCallback callback = new ItemDeleteCallback(this);
		MyApplication.sdkHelper.get(sb.toString(), callback);
	}
}
