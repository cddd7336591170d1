/*
 * Loads journal photos in the background and then sets up the list on the UI thread.
 * doInBackground picks the network or the local loader by isLoadNetData. onPostExecute builds and
 * attaches the EditPhotoListAdapter only while enabled is true, then clears that flag so later
 * runs just refresh the existing adapter.
 */
package com.melvavan.team.controller.huiyi;

import android.os.AsyncTask;
import android.view.View;

import com.melvavan.team.adapter.EditPhotoListAdapter;

/**
 * 异步取图片数据任务
 */
class LoadPicTask extends AsyncTask<Void, Void, Void> {

	final  EditYjPicActivity activity;

	LoadPicTask(EditYjPicActivity activity) {
		this.activity = activity;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 加载数据
	 */
	protected Void loadData(Void... unused) {
		if (activity.isLoadNetData)
			activity.loadNetPhotos();
		else
			activity.loadLocalPhotos();
		return null;
	}

	/**
	 * 数据加载完毕后设置适配器和 界面设置
	 */
	protected void onLoadDone(Void unused1) {
		super.onPostExecute(unused1);
		activity.headerView.setVisibility(View.VISIBLE);

		// The first completion also hides the progress layout and shows the count; for example, 12
		// loaded photos give the title 12张图片.
		if (activity.enabled) {
			activity.photoAdapter = new EditPhotoListAdapter(activity,
					activity.handler, EditYjPicActivity.photoList, activity.titleText, activity.travelCover);
			activity.photoAdapter
					.setListener(activity.dbHelper);
			activity.photoListView.setAdapter(activity.photoAdapter);
			activity.enabled = false;
			activity.progressLayout.setVisibility(View.GONE);
			activity.titleText.setText(new StringBuilder(String
					.valueOf(EditYjPicActivity.photoList.size())).append(
					"张图片").toString());
		}

		// 如果是从网络下载数据 则需要保存游记信息
		if (activity.isLoadNetData)
			activity.saveTravelInfo();

		activity.photoAdapter.notifyDataSetChanged();
	}

	@Override
	protected Void doInBackground(Void... unused) {
		return loadData(unused);
	}

	@Override
	protected void onPostExecute(Void unused1) {
		onLoadDone(unused1);
	}

}
