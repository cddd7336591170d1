/*
 * Background task for GuideHomeFragment. fetchGuideInfo runs off the UI thread, then onPostExecute
 * fills the views and cancels the loading dialog while keeping it for reuse.
 */
package com.melvavan.team.controller.hometab;

import android.os.AsyncTask;

/**
 * 获取导游个人信息数据异步操作
 *
 */
class GuideInfoTask extends AsyncTask<Void, Void, Void> {
	
	private final GuideHomeFragment fragment;

	GuideInfoTask(GuideHomeFragment fragment) {
		this.fragment = fragment;
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		fragment.fetchGuideInfo();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		fragment.fillGuideInfo();
		fragment.dismissLoading(false);
	}
}
