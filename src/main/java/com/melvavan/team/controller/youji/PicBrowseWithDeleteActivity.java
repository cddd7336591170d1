/*
 * Lets the user page through a list of photos, delete the current one after confirming, and return
 * the shortened list to the caller. The list and start index arrive as the intent extras "data"
 * and "idx". refreshPage rebuilds the pager after each change, and showPage tracks the index as
 * the user swipes. Back, whether the key or the button, returns the list with RESULT_OK.
 */
package com.melvavan.team.controller.youji;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.ArrayList;

public class PicBrowseWithDeleteActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private ViewPager viewPager;
	private TextView titleText;
	private ImageView selectImage;

	private PicBrowsePagerAdapter pagerAdapter;
	private int index;
	ArrayList dataList;
	/**
	 * Cached list size for the "n/total" title; refreshPage resets it after each deletion.
	 */
	int total;
	private ProgressDialog progressDialog;
	private final int mode = 1;

	private Handler handler = new PicBrowseHandler(this);

	private void initViews() {
		total = dataList.size();
		titleText = (TextView) findViewById(R.id.titletext);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		selectImage = (ImageView) findViewById(R.id.image_select);
		findViewById(R.id.back).setOnClickListener(this);
		selectImage
				.setImageResource(R.drawable.addr_del);
		findViewById(R.id.layoutSelect).setOnClickListener(this);
	}

	private void readIntent() {
		Intent data = getIntent();
		index = data.getIntExtra("idx", 0);
		dataList = (ArrayList) data.getSerializableExtra("data");
	}

	/**
	 * Reuses the launching intent as the result, so its original extras go back with the updated
	 * "data" list.
	 */
	private void finishWithResult() {
		Intent data = getIntent();
		data.putExtra("data", dataList);
		setResult(RESULT_OK, data);
		finish();
	}

	private void showDeleteConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统提示").setMessage("确定删除当前的照片吗？").setCancelable(true)
				.setPositiveButton("删除", new PicBrowseDeleteConfirmListener(this))
				.setNegativeButton("返回", new PicBrowseCancelListener(this))
				.show();
	}

	/**
	 * Deleting the last remaining photo ends the screen. Otherwise the index is clamped: for 3
	 * photos, deleting index 2 leaves 2 and moves the index to 1, showing "2/2".
	 */
	final void deleteCurrent() {
		dataList.remove(index);
		if (dataList.size() == 0) {
			finishWithResult();
		} else {
			if (index >= dataList.size())
				index = dataList.size() - 1;
			refreshPage();
		}
	}

	/**
	 * A new adapter is built because the item count may have changed. The listener is attached
	 * after setCurrentItem, so the title is set here directly.
	 */
	public void refreshPage() {

		total = dataList.size();

		pagerAdapter = new PicBrowsePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(index);
		viewPager.setEnabled(false);
		viewPager.setOnPageChangeListener(this);
		titleText.setText(new StringBuilder().append(index + 1).append("/")
				.append(total).toString());
	}

	@Override
	public void onPageScrolled(int index, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int arg0) {
		showPage(arg0);
	}

	public void dismissProgress(boolean destroy) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (destroy)
				progressDialog = null;
		}
	}

	public void showPage(int position) {
		titleText.setText(new StringBuilder().append(position + 1).append("/")
				.append(total).toString());
		this.index = position;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finishWithResult();
			break;

		case R.id.layoutSelect:
			showDeleteConfirm();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_image_detail);
		readIntent();
		initViews();
		refreshPage();
	}

	@Override
	protected void onDestroy() {
		dismissProgress(true);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the updated list is returned instead of a plain finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
