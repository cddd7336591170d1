/*
 * Shows a travel note's photos full screen in a ViewPager, with a page counter, a description and
 * the comment and collect counts read from each photo's map of string values. The photo list,
 * start index and two ids come from the saved state or the launching intent; onCreate reads them,
 * sets totalCount, binds the views and builds the pager. Auto-play is a static flag plus a delayed
 * message 1 on the handler: scheduleNextImage reposts it while position stays in range, and
 * stopAutoPlay or returnResult cancels it. Comment, collect and share need a login. The comment
 * screen returns an updated photo map through onActivityResult, and leaving reports the current
 * position with result code 300.
 */
package com.melvavan.team.controller.youji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.comment.CommentFragmentActivity;
import com.melvavan.team.controller.global.BaiduMapLocationActivity;
import com.melvavan.team.controller.global.GoogleLocalWebView;
import com.melvavan.team.controller.more.SendWBActivity;
import com.melvavan.team.service.CityLocator;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.GeoTimeZone;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageDetailsActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	/**
	 * memberNo goes to the comment screen as "youjiAutorNo", and travelsId goes to the share
	 * screen; both are restored across recreation in onSaveInstanceState and onCreate.
	 */
	private String memberNo;
	private String travelsId;

	private ImageDetailsPopupMenu moreMenu;

	TextView collectText;
	private TextView titleText;
	private TextView descText;
	private TextView commentText;

	ImageView collectImage;
	RelativeLayout bottomLayout;
	RelativeLayout titleLayout;
	private ImageDetailsPagerAdapter adapter;
	ViewPager viewPager;
	private HashMap currentData;
	private ProgressDialog progressDialog;
	/**
	 * Index into dataList of the photo on screen; showPage updates it on each swipe, and every
	 * menu and bar action reads from this entry.
	 */
	int position = 0;
	ArrayList dataList = new ArrayList();
	/**
	 * Set before the delayed CollectToggleRunnable is posted, so further collect taps are ignored
	 * while a request is pending; the not-logged-in branch clears it again so a later tap can
	 * retry.
	 */
	boolean collecting = false;

	Handler handler = new ImageDetailsHandler(this);
	/**
	 * Time of the previous photo tap in milliseconds, used to spot a second tap within 300 ms.
	 */
	long lastClickTime = 0l;

	/**
	 * A second tap on "more" closes the open menu instead of reopening it; the menu is shown with
	 * the current auto-play flag.
	 */
	private void toggleMoreMenu(View anchor) {
		if (moreMenu.isMenuShowing()) {
			moreMenu.dismissMenu();
			return;
		}
		moreMenu.showAt(anchor, autoPlay);
	}

	private void initViews() {


		titleText = (TextView) findViewById(R.id.titletext);
		descText = (TextView) findViewById(R.id.desc);
		commentText = (TextView) findViewById(R.id.comment);
		collectText = (TextView) findViewById(R.id.collect);
		RelativeLayout commentDiv = (RelativeLayout) findViewById(R.id.comment_div);
		RelativeLayout collectDiv = (RelativeLayout) findViewById(R.id.collect_div);
		collectImage = (ImageView) findViewById(R.id.collect_image);
		RelativeLayout shareDiv = (RelativeLayout) findViewById(R.id.share_div);

		// Lets a long description scroll inside its own TextView instead of being cut off.
		descText.setMovementMethod(ScrollingMovementMethod.getInstance());
		viewPager = (ViewPager) findViewById(R.id.view_pager);

		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_div);
		titleLayout = (RelativeLayout) findViewById(R.id.title_div);

		// Every clickable view shares this activity as its listener, and onClick tells them apart
		// by view id.
		findViewById(R.id.back).setOnClickListener(this);
		// 底部菜单设置
		findViewById(R.id.more).setOnClickListener(this);
		commentDiv.setOnClickListener(this);
		collectDiv.setOnClickListener(this);
		shareDiv.setOnClickListener(this);
	}

	/**
	 * Cancels auto-play and any queued message 1 first, so no page advance fires after leaving. It
	 * then stores result 300 with the current position; it does not finish, so callers finish or
	 * let back handling do it.
	 */
	private void returnResult() {
		if (autoPlay) {
			autoPlay = false;
			handler.removeMessages(1);
		}
		Intent data = new Intent(this, YoujiDetailActivity.class);
		data.putExtra("position", position);
		this.setResult(300, data);
	}

	/**
	 * map_play flips auto-play; when turning it on with position in range, the first advance is
	 * posted after half the interval (4000 ms / 2 = 2000 ms). Otherwise the flag is forced off,
	 * which also covers a toggle-on while position is out of range. The location and navigation
	 * items clear the flag before opening their screens.
	 */
	final void onPlayMenuItem(int id) {
		switch (id) {
		case R.id.map_play:
			autoPlay = !autoPlay;
			if (isAutoPlaying()) {
				Toast.makeText(this, "开始播放图片", Toast.LENGTH_SHORT).show();
				Message msg1 = handler.obtainMessage(1);
				handler.sendMessageDelayed(msg1, playInterval / 2);
			} else {
				autoPlay = false;
			}
			break;
		case R.id.map_location:
			autoPlay = false;
			openLocation();
			break;
		case R.id.map_navigation:
			autoPlay = false;
			openNavigation();
			break;
		}
	}

	/**
	 * True only while the flag is on and 0 <= position < totalCount, where totalCount is the list
	 * size taken in onCreate.
	 */
	final boolean isAutoPlaying() {
		return autoPlay && (-1 < position) && (position < totalCount);
	}

	/**
	 * Removes any pending message 1 before posting the next one playInterval ms later, so repeated
	 * calls do not stack advances; once position leaves the range, auto-play is switched off
	 * instead.
	 */
	final void scheduleNextImage() {
		if (isAutoPlaying()) {
			handler.removeMessages(1);
			Message msg = handler.obtainMessage(1);
			handler.sendMessageDelayed(msg, playInterval);
		} else {
			autoPlay = false;
		}
	}

	private void stopAutoPlay() {
		if (autoPlay) {
			Toast.makeText(this, "播放停止", Toast.LENGTH_SHORT).show();
			autoPlay = false;
			handler.removeMessages(1);
		}
	}

	/**
	 * Needs both coordinate strings to be non-empty and to parse to non-zero numbers. Depending on
	 * AppSession, it opens the native map activity with the parsed coordinates and photo path, or
	 * the web map view with a text description; out-of-range positions do nothing.
	 */
	private void openLocation() {
		if (position >= 0 && position < dataList.size()) {
			HashMap map = (HashMap) dataList.get(position);
			String lat = (String) map.get("Latitude");
			String lng = (String) map.get("Longitude");
			if (!"".equals(lat) && !"".equals(lng)
					&& Double.parseDouble(lat) != 0
					&& Double.parseDouble(lng) != 0) {
				if (AppSession.isBaiduMapEnabled()) {
					Intent intent = new Intent(ImageDetailsActivity.this,
							BaiduMapLocationActivity.class);
					intent.putExtra("latitude", Double.parseDouble(lat));
					intent.putExtra("longitude", Double.parseDouble(lng));
					intent.putExtra("imgUrl", (String) map.get("PhotoPath"));
					startActivity(intent);
				} else {
					// Builds a single-line object text with bare keys, raw coordinates, an empty
					// DestName and a quoted photo path, e.g. lat "31.2", lng "121.4", path "a.jpg"
					// gives {Latitude:31.2,Longitude:121.4,DestName:'',PhotoPath:'a.jpg'}.
					StringBuffer sb = new StringBuffer();
					sb.append("{").append("Latitude:").append(lat)
							.append(",Longitude:").append(lng)
							.append(",DestName:'")
							.append("")
							.append("',PhotoPath:'")
							.append((String) map.get("PhotoPath"))
							.append("'}");
					Intent intent = new Intent(ImageDetailsActivity.this,
							GoogleLocalWebView.class);
					intent.putExtra("data", sb.toString());
					startActivity(intent);
				}
			} else {
				Toast.makeText(this, "没有定位数据", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Uses the same coordinate check as openLocation. When the native map is enabled, CityLocator
	 * is asked which navigation app is installed, and the first match gets a driving route. The
	 * route starts at GeoTimeZone's stored latitude and longitude and ends at the photo's
	 * coordinates; if neither app is present, nothing happens.
	 */
	private void openNavigation() {
		if (position >= 0 && position < dataList.size()) {
			HashMap map = (HashMap) dataList.get(position);
			String lat = (String) map.get("Latitude");
			String lng = (String) map.get("Longitude");
			if (!"".equals(lat) && !"".equals(lng)
					&& Double.parseDouble(lat) != 0
					&& Double.parseDouble(lng) != 0) {
				if (AppSession.isBaiduMapEnabled()) {
					CityLocator locator = new CityLocator(this);
					if (locator.hasBaiduMap()) {
						try {
							// Intent.getIntent parses the intent: URI, including its scheme and
							// target package; a URISyntaxException is only printed.
							Intent i = Intent.getIntent("intent://map/direction?origin=latlng:" +
									GeoTimeZone.latitude + "," +
									GeoTimeZone.longitude +
									"|name:当前位置&destination=" + lat + ","
									+ lng +
									"&mode=driving&coord_type=gcj02&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							startActivity(i);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					} else if (locator.hasAutonaviMap()) {
						try {
							Intent i = Intent.getIntent("androidamap://navi?sourceApplication=tuanyou" +
														"&lat=" + lat + "&lon=" +
														lng + "&dev=0&style=0");
							startActivity(i);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(this, "google map deving...",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "没有定位数据", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Rebuilds the adapter and jumps to position before the page listener is attached, so that
	 * jump does not reach onPageSelected. For that reason it fills the labels itself, e.g.
	 * position 2 of 5 photos shows "3/5". Paging is disabled through setEnabled(false).
	 */
	public void refreshPage() {
		adapter = new ImageDetailsPagerAdapter(this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		viewPager.setEnabled(false);
		viewPager.setOnPageChangeListener(this);
		currentData = (HashMap) dataList.get(position);
		titleText.setText((position + 1) + "/" + dataList.size());
		String desc = (String) currentData.get("PhotoDesc");
		if (desc == null || desc.equals("")) {
			descText.setVisibility(View.GONE);
		}else{
			descText.setVisibility(View.VISIBLE);
			descText.setText(desc);
		}
		// Counts are stored as strings, so a non-numeric value makes Integer.valueOf throw
		// NumberFormatException; a count of zero or less hides its label.
		int collectCount = Integer.valueOf((String) currentData
				.get("CollectCount"));
		int commentCount = Integer.valueOf((String) currentData
				.get("CommentCount"));
		String collectState = (String) currentData.get("CollectState");
		// CollectState "0" shows the not-collected icon; any other value shows the collected one.
		if (collectState.equals("0")) {
			collectImage.setBackgroundResource(R.drawable.room_unselect);
		} else {
			collectImage.setBackgroundResource(R.drawable.room_select);
		}

		if (collectCount > 0) {
			collectText.setVisibility(View.VISIBLE);
			collectText.setText(new StringBuilder().append(collectCount)
					.toString());
		} else {
			collectText.setVisibility(View.GONE);
		}

		if (commentCount > 0) {
			commentText.setVisibility(View.VISIBLE);
			commentText.setText(new StringBuilder().append(commentCount)
					.toString());
		} else {
			commentText.setVisibility(View.GONE);
		}
	}

	/**
	 * Called on each swipe through onPageSelected; unlike refreshPage it records the new index in
	 * the position field, so later actions use the page the user now sees.
	 */
	public void showPage(int position) {
		currentData = (HashMap) dataList.get(position);
		titleText.setText(new StringBuilder().append(position + 1).append("/")
				.append(dataList.size()).toString());
		String desc = (String) currentData.get("PhotoDesc");
		if (desc == null || desc.equals("")) {
			descText.setVisibility(View.GONE);
		}else{
			descText.setVisibility(View.VISIBLE);
			descText.setText(desc);
		}
		this.position = position;
		int collectCount = Integer.valueOf((String) currentData
				.get("CollectCount"));
		int commentCount = Integer.valueOf((String) currentData
				.get("CommentCount"));
		String collectState = (String) currentData.get("CollectState");
		if (collectState.equals("0")) {
			collectImage.setBackgroundResource(R.drawable.room_unselect);
		} else {
			collectImage.setBackgroundResource(R.drawable.room_select);
		}

		if (collectCount > 0) {
			collectText.setVisibility(View.VISIBLE);
			collectText.setText(new StringBuilder().append(collectCount)
					.toString());
		} else {
			collectText.setVisibility(View.GONE);
		}

		if (commentCount > 0) {
			commentText.setVisibility(View.VISIBLE);
			commentText.setText(new StringBuilder().append(commentCount)
					.toString());
		} else {
			commentText.setVisibility(View.GONE);
		}
	}

	/**
	 * destroy=true also drops the dialog so it is not reused; onDestroy passes true, and false
	 * keeps it for the next showProgress.
	 */
	public void dismissProgress(boolean destroy) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (destroy)
				progressDialog = null;
		}
	}

	/**
	 * The dialog is built on first use and reused afterwards; it is cancelable, so the back key
	 * can close it.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("处理中,请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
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

	/**
	 * These are static, so they are shared by every instance of this activity; onCreate resets
	 * autoPlay and totalCount, and playInterval is in milliseconds.
	 */
	static boolean autoPlay = false;
	static int playInterval = 4000;
	static int totalCount = 0;

	/**
	 * Handles only request 200 (the comment screen) with returned data. It replaces the list entry
	 * at the returned index (default 0) with the returned map, then updates the comment count,
	 * collect icon and collect count from it. Here the local memberNo holds the collect count, not
	 * the field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200 && data != null) {
			if (dataList.size() > 0) {
				int index = data.getIntExtra("position", 0);
				if (index >= 0) {
					HashMap map = (HashMap) data.getSerializableExtra("data");

					dataList.set(index, map);

					int commentCount = Integer.parseInt((String) map
							.get("CommentCount"));
					if (commentCount > 0) {
						commentText.setVisibility(View.VISIBLE);
						commentText.setText(new StringBuilder().append(
								commentCount).toString());
					} else {
						commentText.setVisibility(View.GONE);
					}

					String collectState = (String) map.get("CollectState");
					if (collectState.equals("0")) {
						collectImage
								.setBackgroundResource(R.drawable.room_unselect);
					} else {
						collectImage
								.setBackgroundResource(R.drawable.room_select);
					}
					int memberNo = Integer.valueOf((String) ((HashMap) dataList
							.get(index)).get("CollectCount"));
					if (memberNo > 0) {
						collectText.setVisibility(View.VISIBLE);
						collectText.setText(new StringBuilder()
								.append(memberNo).toString());
					} else {
						collectText.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super finishes the activity, so the caller receives the
		// position.
		returnResult();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Taps that CommonUtils reports as too rapid are ignored for every button.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			returnResult();
			finish();
			break;
		case R.id.more:
			toggleMoreMenu(v);
			break;
		case R.id.image:
			// a double tap toggles the title and bottom bars
			if (System.currentTimeMillis() - lastClickTime < 300) {
				if (titleLayout.getVisibility() == View.GONE) {
					titleLayout.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
				} else {
					titleLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
				}
			}
			// Updated on every tap, so a third quick tap is measured against the second one.
			lastClickTime = System.currentTimeMillis();
			break;
		case R.id.comment_div:
			// Auto-play stops before another screen opens. The comment screen is started for
			// request 200 with the index and the photo map, and its answer comes back in
			// onActivityResult.
			stopAutoPlay();
			if (AppSession.isLogin()) {
				Intent intent = new Intent(ImageDetailsActivity.this,
						CommentFragmentActivity.class);
				intent.putExtra("parentPosition", position);
				intent.putExtra("data", (Serializable) dataList.get(position));
				intent.putExtra("youjiAutorNo", memberNo);
				startActivityForResult(intent, 200);
			} else {
				startActivity(new Intent(this, LoginWorldActivity.class));
			}
			break;
		case R.id.collect_div:
			if (!collecting) {
				collecting = true;
				stopAutoPlay();
				if (AppSession.isLogin()) {
					showProgress();
					// The toggle runs 400 ms later on the handler while the progress dialog shows.
					handler.postDelayed(new CollectToggleRunnable(this), 400L);
				} else {
					collecting = false;
					startActivity(new Intent(this, LoginWorldActivity.class));
				}
			}
			break;
		case R.id.share_div:
			stopAutoPlay();
			if (AppSession.isLogin()) {
				Intent intent = new Intent(ImageDetailsActivity.this,
						SendWBActivity.class);
				// Shares the current photo's path and description with an empty title, plus
				// travelsId.
				Bundle bundle = new Bundle();
				bundle.putString("image_url",
						(String) ((HashMap) dataList.get(position))
								.get("PhotoPath"));
				bundle.putString("title", "");
				bundle.putString("summary",
						(String) ((HashMap) dataList.get(position))
								.get("PhotoDesc"));
				bundle.putString("travelsUniqueID", travelsId);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, LoginWorldActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotyouji_showimage_activity);
		try {
			// Saved state wins over the intent, so a recreated activity keeps the page it was on;
			// any exception while reading is swallowed.
			if (savedInstanceState != null) {
				dataList = (ArrayList) savedInstanceState.getSerializable("data");
				position = savedInstanceState.getInt("image_position", 0);
				memberNo = savedInstanceState.getString("MemberNo");
				travelsId = savedInstanceState.getString("TravelsID");
			} else {
				dataList = (ArrayList) this.getIntent().getSerializableExtra(
						"data");
				position = this.getIntent()
						.getIntExtra("image_position", 0);
				memberNo = this.getIntent().getStringExtra("MemberNo");
				travelsId = this.getIntent().getStringExtra("TravelsID");
			}
		} catch (Exception e) {
		}
		// The static flag can still be on from an earlier instance, so it is reset here;
		// totalCount must be set before isAutoPlaying is used.
		autoPlay = false;
		totalCount = dataList.size();
		initViews();
		refreshPage();
		// The menu is created last; toggleMoreMenu depends on it, and clicks can only arrive after
		// onCreate.
		moreMenu = new ImageDetailsPopupMenu(this);
	}

	@Override
	protected void onDestroy() {
		dismissProgress(true);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the same four keys that onCreate reads back.
		super.onSaveInstanceState(outState);
		outState.putString("MemberNo", memberNo);
		outState.putString("TravelsID", travelsId);
		outState.putSerializable("data", dataList);
		outState.putInt("image_position", position);
	}
}
