/*
 * Full-screen pager over PhotoAlbumSelectPhotoActivity.cachedPhotos that lets the user tick photos
 * up to an optional limit and returns those ticks. onCreate must read the extras first, because
 * setupPager needs currentPosition and selectedMap, and findViews takes the photo count before the
 * pager is set up. selectedMap is keyed by each photo's SmallPicPath with true or false values,
 * and the whole map goes back as "data" when the user leaves. A page change updates the title and
 * sends what=1 to PhotoDetailHandler, with arg1 set to 1 when that photo is ticked.
 */
package com.melvavan.team.controller.photoAlbum;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoAlbumImageDetailActivity extends Activity implements OnPageChangeListener,
		View.OnClickListener {

	private TextView titleText;
	/**
	 * Size of cachedPhotos, used as the denominator in the "n/total" title.
	 */
	int totalCount;
	private ViewPager imagePager;
	private PhotoDetailPagerAdapter imagePagerAdapter;
	private int currentPosition;
	private ProgressDialog loadingDialog;
	private final int REQUEST_ONE = 1;
	private HashMap selectedMap = new HashMap();
	/**
	 * -1 means no limit; otherwise toggleSelect refuses new ticks once selectedCount reaches it.
	 */
	private int maxNum = -1;
	private int selectedCount = 0;
	ImageView selectImage;
	private Handler updateHandler = new PhotoDetailHandler(this);

	private void findViews() {
		this.totalCount = PhotoAlbumSelectPhotoActivity.cachedPhotos
				.size();
		this.titleText = ((TextView) findViewById(R.id.titletext));
		this.imagePager = ((ViewPager) findViewById(R.id.view_pager));
		this.selectImage = ((ImageView) findViewById(R.id.image_select));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutSelect).setOnClickListener(this);
	}

	/**
	 * idx defaults to 0. The "data" list must be present or the loop throws, and every
	 * SmallPicPath in it starts ticked and counts toward the initial selectedCount.
	 */
	private void readIntentExtras() {
		this.maxNum = getIntent().getIntExtra("maxNum", -1);
		this.currentPosition = getIntent().getIntExtra("idx", 0);
		ArrayList selectedPhotos = (ArrayList) getIntent().getSerializableExtra(
				"data");
		for (int i = 0; i < selectedPhotos.size(); ++i)
			this.selectedMap.put((String) ((HashMap) selectedPhotos.get(i))
					.get("SmallPicPath"), Boolean.valueOf(true));

		this.selectedCount = selectedPhotos.size();
	}

	/**
	 * Flips the current photo's tick. Unticking stores false instead of removing the key, and
	 * lowers selectedCount only when a limit is set. Ticking a new key or a false entry is allowed
	 * with no limit or while the count is below maxNum. For example, with maxNum 3 and 3 photos
	 * ticked, a fourth tick shows the full toast and changes nothing.
	 */
	private void toggleSelect() {
		String filePath = (String) ((HashMap) PhotoAlbumSelectPhotoActivity.cachedPhotos
				.get(this.currentPosition)).get("SmallPicPath");
		int selectState = 0;
		if (this.selectedMap.containsKey(filePath)) {
			if (((Boolean) this.selectedMap.get(filePath)).booleanValue()) {
				this.selectedMap.put(filePath, Boolean.valueOf(false));
				this.selectImage
						.setImageResource(R.drawable.auth_follow_cb_def);
				if (this.maxNum != -1)
					this.selectedCount -= 1;
			} else {
				if ((this.maxNum == -1) || (this.selectedCount < this.maxNum)) {
					selectState = 1;
					this.selectedCount += 1;
				} else {
					selectState = 0;
					Toast.makeText(getApplication(), "可选图片已满!", Toast.LENGTH_LONG).show();
				}

				if (selectState != 0) {
					this.selectedMap.put(filePath, Boolean.valueOf(true));
					this.selectImage
							.setImageResource(R.drawable.auth_follow_cb_chd);
				}
			}
		} else {
			if ((this.maxNum == -1) || (this.selectedCount < this.maxNum)) {
				selectState = 1;
				this.selectedCount += 1;
			} else {
				selectState = 0;
				Toast.makeText(getApplication(), "可选图片已满!", Toast.LENGTH_LONG).show();
			}

			if (selectState != 0) {
				this.selectedMap.put(filePath, Boolean.valueOf(true));
				this.selectImage
						.setImageResource(R.drawable.auth_follow_cb_chd);
			}
		}
	}

	/**
	 * The map holds false entries for unticked photos, so a key being present does not mean that
	 * photo is selected.
	 */
	private void returnSelection() {
		Intent intent = getIntent();
		intent.putExtra("data", this.selectedMap);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Shows the page at currentPosition and titles it with a 1-based index, so position 0 of 12
	 * reads "1/12". The tick image is then set straight from selectedMap.
	 */
	public void setupPager() {
		this.imagePagerAdapter = new PhotoDetailPagerAdapter(this);
		this.imagePager.setAdapter(this.imagePagerAdapter);
		this.imagePager.setCurrentItem(this.currentPosition);
		this.imagePager.setEnabled(false);
		this.imagePager.setOnPageChangeListener(this);
		this.titleText.setText(String.valueOf(this.currentPosition + 1) + "/"
				+ this.totalCount);

		String selectPath = (String) ((HashMap) PhotoAlbumSelectPhotoActivity.cachedPhotos
				.get(this.currentPosition)).get("SmallPicPath");
		if ((this.selectedMap.containsKey(selectPath))
				&& (((Boolean) this.selectedMap.get(selectPath))
						.booleanValue()))
			this.selectImage.setImageResource(R.drawable.auth_follow_cb_chd);
		else
			this.selectImage.setImageResource(R.drawable.auth_follow_cb_def);
	}

	@Override
	public void onPageSelected(int position) {
		updatePage(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void dismissLoading(boolean clear) {
		if (this.loadingDialog != null) {
			this.loadingDialog.cancel();
			if (clear)
				this.loadingDialog = null;
		}
	}

	/**
	 * Unlike setupPager, this updates the tick image through updateHandler, passing arg1 as 1 or
	 * 0, rather than setting it directly.
	 */
	public void updatePage(int position) {
		this.titleText.setText(String.valueOf(position + 1) + "/"
				+ this.totalCount);
		this.currentPosition = position;
		String smallPicPath = (String) ((HashMap) PhotoAlbumSelectPhotoActivity.cachedPhotos
				.get(position)).get("SmallPicPath");
		boolean b = (this.selectedMap.containsKey(smallPicPath))
				&& (((Boolean) this.selectedMap.get(smallPicPath)).booleanValue());
		this.updateHandler.sendMessage(this.updateHandler.obtainMessage(1,
				(b) ? 1 : 0, 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			returnSelection();
			break;
		case R.id.layoutSelect:
			toggleSelect();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_image_detail);

		readIntentExtras();
		findViews();
		setupPager();
	}

	@Override
	protected void onDestroy() {
		dismissLoading(true);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the selection the same way as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnSelection();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("冰箱贴图片浏览页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("冰箱贴图片浏览页面");
		MobclickAgent.onResume(this);
	}

}
