/*
 * Loads one page of the current user's system messages over HTTP and merges it into
 * SystemMessageFragment. On the UI thread, onPreExecute marks the fragment as loading, copies
 * readStatus and updateTime, and shows the dialog for a first load or a reload. The background
 * step requests page pageIndex + 1, reads messageList, messageTotal and updateTime from the JSON,
 * and builds string maps with an isNew flag. showMessages then writes the results back, clears the
 * list when needed, appends rows and advances the page, and resets the loading flags whether or
 * not the fetch worked.
 */
package com.melvavan.team.controller.message;

import android.os.AsyncTask;
import android.view.View;

import com.melvavan.team.MyApplication;
import com.melvavan.team.util.AppSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取系统消息数据
 */
class SystemMessageLoader extends AsyncTask {

	final SystemMessageFragment fragment;

	// Copied from the fragment in onPreExecute and written back in showMessages, both on the UI
	// thread.
	HashMap readStatus;
	String updateTime;
	/**
	 * Stays null when the response is not 200 or parsing fails before messageTotal is read; then
	 * the fragment keeps its previous total.
	 */
	Integer totalCount;

	SystemMessageLoader(SystemMessageFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.loading = true;
		// A copy, so the background thread reads a snapshot while the fragment's own map can still
		// change on the UI thread.
		readStatus = new HashMap(fragment.readStatus);
		updateTime = fragment.updateTime;
		if (fragment.progressDialog == null) {
			fragment.initProgressDialog();
		}
		if (fragment.initialLoad || fragment.reloading) {
			fragment.progressDialog.show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.fetchMessages((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.showMessages((ArrayList) result);
	}

	protected ArrayList fetchMessages(String... params) {
		HttpResponse response = null;
		ArrayList msglist = new ArrayList();
		StringBuffer url = new StringBuffer();
		url.append("http://server.example/").append("MemberMessage_getSysteminfo.do");
		url.append("?memberNo=").append(AppSession.user.getMemberNo());
		// For example, with pageIndex 2 and pageSize 20 this requests page=3&limit=20.
		url.append("&page=").append(fragment.pageIndex + 1).append("&limit=").append(fragment.pageSize);
		HttpGet request = new HttpGet(url.toString());
		try {
			response = MyApplication.httpClient.execute(request);
			// A non-200 status returns an empty list rather than null, so showMessages treats it
			// as a successful page with no rows. During a first load or refresh, that clears the
			// list.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject messageObj = new JSONObject(result);
				JSONArray arr = messageObj.getJSONArray("messageList");
				totalCount = messageObj.getInt("messageTotal");
				// Only the first load takes the server's updateTime; later pages and refreshes
				// reuse the value copied from the fragment.
				if (updateTime == null) {
					updateTime = messageObj.getString("updateTime");
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				long nowTime = format.parse(updateTime).getTime();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject messageInfo = (JSONObject) arr.opt(i);
					HashMap messageMap = new HashMap();
					messageMap.put("SysMsgId", messageInfo.getString("SysMsgId"));
					messageMap.put("SysTitle", messageInfo.getString("SysTitle"));
					messageMap.put("messageUrl", messageInfo.getString("messageUrl"));
					messageMap.put("SysContent", messageInfo.getString("SysContent"));
					String publishTime = messageInfo.getString("PublishTime");
					messageMap.put("PublishTime", publishTime);
					// A message is new when its PublishTime is strictly later than updateTime, and
					// an empty PublishTime counts as not new. An unparseable time throws and
					// discards the whole page.
					messageMap.put("isNew", publishTime.equals("") ? "false" : String.valueOf(format.parse((String) messageMap.get("PublishTime")).getTime() > nowTime));
					// 已在详情页阅读过的消息沿用本地记录的阅读状态
					if (readStatus.get(messageMap.get("SysMsgId")) != null) {
						messageMap.put("isNew", (String) readStatus.get(messageMap.get("SysMsgId")));
					}
					msglist.add(messageMap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null tells showMessages the fetch failed, so it keeps the current list and total;
			// rows parsed before the error are dropped.
			msglist = null;
		}
		return msglist;
	}

	protected void showMessages(ArrayList result) {
		if (result != null && totalCount != null) {
			fragment.totalCount = totalCount;
		}
		// Sent even after a failure, carrying whatever total the fragment holds.
		fragment.sendUnreadBroadcast();
		if (fragment.progressDialog != null) {
			fragment.progressDialog.cancel();
		}
		fragment.listView.setOnItemClickListener(null);// 更新数据过程中暂时将点击事件取消
		if (result != null && (fragment.initialLoad || fragment.reloading)) {// 如果是第一次加载或重新加载,先清空列表,再执行加载
			fragment.messages.clear();
		}
		// Written back whatever the outcome; after a failure it can be the value copied in
		// onPreExecute or one read from the response.
		fragment.updateTime = updateTime;
		if (result != null) {
			fragment.messages.addAll(result);
		}
		fragment.adapter.notifyDataSetChanged();
		fragment.emptyView.setVisibility(fragment.messages.isEmpty() ? View.VISIBLE : View.GONE);
		// The page counter advances only when rows arrived. If page 3 comes back empty, pageIndex
		// stays 2 and the next load asks for page 3 again.
		if (result != null && !result.isEmpty()) {
			fragment.pageIndex++;
		}
		fragment.listView.setOnItemClickListener(fragment);
		// All three flags are reset whatever the result, so a failed load never blocks later
		// refreshes or load-more.
		fragment.initialLoad = false;
		fragment.reloading = false;
		fragment.loading = false;
		// The posted runnable reads the updated messages size and totalCount to decide whether
		// more pages remain.
		fragment.stopLoading();
	}
}
