/*
 * Shows a paged, pull-to-refresh list of travels from the user's circle, and badges unseen ones
 * using a local browse-record table. When online, onCreate builds the views, starts a purge of
 * records older than a week and runs a CircleLoadTask. onRefresh restarts from page 1, and
 * onLoadMore appends the next page while fewer than totalCount items are held. fetchCircleTravels
 * runs on the worker thread, and the flags firstLoad, reloading and loadingMore are shared with
 * the task and runnables. Tapping a row records it as read and opens its detail.
 */
package com.melvavan.team.controller.otheruser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.CircleTeamAdapter;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.create.CreateYoujiAlbumActivity;
import com.melvavan.team.controller.create.WriteOneYoujiActivity;
import com.melvavan.team.controller.youji.YoujiDetailActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.MenuPopupWindow;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.StorageUtil;
import com.melvavan.team.yiqi.chat2.DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CircleOfTeamActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnPullDownListener {

	/**
	 * Shared database helper, assigned in onCreate before any load or purge starts;
	 * PurgeBrowseRecordTask and the load path read it through this field.
	 */
	DatabaseHelper dbHelper;
	/**
	 * 缓存1周的浏览时间
	 */
	long browseExpireMillis = 604800000L;
	/**
	 * Set by onRefresh so that showTravels clears travelList before appending the fresh first
	 * page.
	 */
	boolean reloading; // 刷新
	ArrayList travelList = new ArrayList(); // 行程列表数据
	CircleTeamAdapter adapter;
	PullDownListView pullDownListView;// 下拉刷新控件
	LinearLayout emptyView;
	ListView listView; // 行程列表控件
	View progressBarView; // 加载动画
	/**
	 * Count of pages already loaded; a request asks for pageIndex + 1, so the first call asks for
	 * page 1, and only a successful fetch increments it.
	 */
	private int pageIndex = 0;
	boolean firstLoad = true; // 首次加载
	/**
	 * Value returned by the server in each reply and sent back, URL-encoded, with the next
	 * request; it starts empty, and onRefresh resets pageIndex but keeps this value.
	 */
	private String selectTime = "";
	/**
	 * Created on the first tap of the create button and reused after that.
	 */
	private MenuPopupWindow popupMenu;

	private void showPopupMenu(View anchor) {
		if (popupMenu == null) {
			popupMenu = new MenuPopupWindow(this, R.layout.popmenu_createyouji);
			LinearLayout mPopMenu = popupMenu.getMenuContainer();
			View menuCamera = mPopMenu.findViewById(R.id.popmenu_camera);
			menuCamera.setOnClickListener(this);
			View menuAlbum = mPopMenu.findViewById(R.id.popmenu_album);
			menuAlbum.setOnClickListener(this);
		}
		popupMenu.showAtLocation(anchor, Gravity.CENTER, 10, 10);
		popupMenu.update();
	}

	/**
	 * Saves a read record only for an item whose isNew is not "0" and which has no row yet for
	 * this member and UniqueID. It then sets isNew to "0" so the guard above skips it next time,
	 * and hides the row's badge. Any database or session failure is printed and ignored, leaving
	 * the badge visible.
	 */
	private void recordBrowse(HashMap item, final View itemView) {
		// 已经读过，无需记录
		if (!"0".equals(item.get("isNew"))) {
			try {
				String memberNo = String.valueOf(AppSession.user.getMemberNo());
				String uniqueId = String.valueOf(item.get("UniqueID"));
				String selectSql = "SELECT * FROM t_browse_record t WHERE memberNo=?"
						+ " AND uniqueId=? ";
				Cursor cursor = dbHelper.query(selectSql, new String[] { memberNo, uniqueId });
				boolean isExist = false;
				if (cursor != null) {
					isExist = cursor.getCount() > 0;
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
				if (!isExist) {
					// 不存在，根据uniqueId和memberNo,publishTime插入一条已读记录
					String insertSql = "INSERT INTO t_browse_record "
							+ " ( uniqueId, memberNo, publishTime, isRead) "
							+ " VALUES( ? , ? , ? , " + 1 + " )";
					dbHelper.execSql(insertSql, new String[] { uniqueId, memberNo,
							String.valueOf(item.get("PublishTime")) });
					item.put("isNew", "0");
					// Posting to the row view puts the hide on that view's message queue instead
					// of running it inline.
					itemView.post(new HideStatusImageRunnable(this, itemView));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Wires the header buttons and the pull-down list. The adapter is built over travelList, which
	 * the load task clears and appends to in place before calling notifyDataSetChanged.
	 */
	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.create).setOnClickListener(this);
		// 初始化行程列表
		progressBarView = findViewById(R.id.progressBarDiv);
		emptyView = (LinearLayout) findViewById(android.R.id.empty);
		pullDownListView = (PullDownListView) findViewById(R.id.pulldownlistview);
		pullDownListView.setRefreshListioner(this);
		pullDownListView.setAutoLoadMore(true);
		listView = pullDownListView.listView;
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(this);
		adapter = new CircleTeamAdapter(this, travelList);
		// 装载适配器
		listView.setAdapter(adapter);
	}

	/**
	 * Called from each branch of onRefresh, from the offline branch of onLoadMore and from the end
	 * of showTravels, so the spinner is always reset after a refresh attempt.
	 */
	final void completeRefresh() {
		pullDownListView.postDelayed(new HideRefreshRunnable(this), 100);
	}

	/**
	 * Runs the purge on a plain thread that is not joined, so it can overlap the first page's read
	 * of the same table.
	 */
	private void startPurgeThread() {
		Thread thread = new Thread(new PurgeBrowseRecordTask(this));
		thread.start();
	}

	/**
	 * Ignored while a load is in flight so two tasks do not write travelList together; otherwise
	 * it restarts from page 1 with reloading set so the list is replaced.
	 */
	@Override
	public void onRefresh() {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			completeRefresh();
		} else if (loadingMore) {
			completeRefresh();
		} else {
			pageIndex = 0;
			firstLoad = false;
			reloading = true;
			new CircleLoadTask(this).execute(new Void[0]);
		}
	}

	boolean loadingMore = false;

	@Override
	public void onLoadMore() {
		if (!loadingMore && travelList.size() < totalCount) {
			if (!CommonUtils.isNetworkConnected(this)) {
				Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
				completeRefresh();
			} else {
				new CircleLoadTask(this).execute(new Void[0]);
			}
		}
	}

	/**
	 * Server-reported total, updated on each successful fetch; it is 0 until then, which makes
	 * onLoadMore do nothing.
	 */
	int totalCount = 0;

	/**
	 * 获取朋友圈数据
	 */
	public ArrayList fetchCircleTravels() {
		// Requests 10 rows for page pageIndex + 1, builds one HashMap per row, then recomputes
		// isNew locally. A non-200 reply returns an empty list. Any exception, such as a missing
		// field, is printed and returns the rows built so far without advancing pageIndex.
		ArrayList TeamList = new ArrayList();
		try {
			String url = "http://app.server.example/MemberGroup_getCirleOfFirendNewTravelsByMemberNo.do?";
			String params = "limit=10&page=" + (pageIndex + 1) + "&memberNo="
					+ AppSession.user.getMemberNo() + "&selectTime="
					+ Uri.encode(selectTime);
			url += params;
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpsponse = MyApplication.httpClient
					.execute(httpGet);
			if (httpsponse.getStatusLine().getStatusCode() == 200) {
				String data = EntityUtils.toString(httpsponse.getEntity());
				JSONObject json = new JSONObject(data);
				JSONArray array = json.getJSONArray("rows");
				// These are stored before the rows are parsed, so a later parse failure still
				// updates selectTime and totalCount but leaves pageIndex unchanged.
				selectTime = json.getString("selectTime");
				totalCount = json.getInt("total");
				HashMap m = null;
				ArrayList recordUniqueIds = new ArrayList();// 本地已浏览记录的行程唯一标识列表
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = (JSONObject) array.opt(i);
					m = new HashMap();
					m.put("TravelsID", o.getString("TravelsID"));
					m.put("TravelsName", o.getString("TravelsName"));
					m.put("TravelsTime", o.getString("TravelsTime"));
					m.put("PublishTime", o.getString("PublishTime"));
					// 地址
					m.put("Dest", o.getString("Dest"));
					// 封面图像
					m.put("CoverPhoto", o.getString("CoverPhoto"));
					m.put("memberNo", o.getString("MemberNo"));
					m.put("MemberName", o.getString("MemberName"));
					// 成员头像
					m.put("MemberPhoto", o.getString("MemberPhoto"));
					m.put("UniqueID", o.getString("UniqueID"));
					m.put("isNew", o.getString("isNew"));
					TeamList.add(m);
				}
				// Collects this member's recorded UniqueIDs whose publishTime is within the
				// cutoff, which is now minus browseExpireMillis (604800000 ms = 7 × 24 × 3600 ×
				// 1000, one week).
				String sql = "select t.uniqueId from t_browse_record t where memberNo=?"
						+ " AND publishTime >= ?";
				Cursor cursor = dbHelper.query(sql, new String[] {
						String.valueOf(AppSession.user.getMemberNo()),
						DateUtils
								.formatDateTime(new Date(
										System.currentTimeMillis()
												- browseExpireMillis)) });
				if (cursor != null) {
					while (cursor.moveToNext()) {
						recordUniqueIds.add(cursor.getString(cursor
								.getColumnIndex("uniqueId")));
					}
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
				long expireTime = System.currentTimeMillis() - browseExpireMillis;
				// The server's isNew is always overwritten. It becomes "0" when a local record
				// exists; otherwise it is "1" unless PublishTime is older than the cutoff. For
				// example, a row published 3 days ago with no record gets "1", and one published 8
				// days ago gets "0".
				for (Object o : TeamList) {
					HashMap item = (HashMap) o;
					// 本地数据库有读过的记录，直接显示已读，加速
					if (recordUniqueIds.contains(item.get("UniqueID"))) {
						item.put("isNew", "0");
						continue;
					}
					item.put("isNew", "1");
					long when = DateUtils.parseDateTime(
							(String) item.get("PublishTime")).getTime();
					// 发布时间早于缓存期限，不显示小图标
					if (when < expireTime) {
						item.put("isNew", "0");
					}
				}
				// Advanced only after the whole page is processed, so a failed fetch asks for the
				// same page again.
				pageIndex++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return TeamList;
	}

	private Uri cameraImageUri;
	private String cameraImagePath = "";
	private static final int REQUEST_CAMERA = 0x2bc;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CAMERA:
			if (!cameraImagePath.equals("")) {
				File file = new File(cameraImagePath);
				if (file != null && file.exists()) {
					Intent intent = new Intent(this, WriteOneYoujiActivity.class);
					intent.putExtra("picUrl", cameraImagePath);
					startActivity(intent);
				}
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.create:
			// Logged-out users are sent to login instead of seeing the menu.
			if (AppSession.isLogin()) {
				showPopupMenu(v);
			} else {
				startActivity(new Intent(this, LoginWorldActivity.class));
			}
			break;
		case R.id.popmenu_camera:
			// Each capture gets a new timestamped path under the app directory, and the camera
			// writes the image there through EXTRA_OUTPUT.
			cameraImagePath = StorageUtil.appDir + "/image/mypath_"
			+ System.currentTimeMillis() + ".jpg";
			cameraImageUri = Uri.fromFile(new File(cameraImagePath));
			Intent cameraintent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
			startActivityForResult(cameraintent, REQUEST_CAMERA);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			popupMenu.dismiss();
			break;
		case R.id.popmenu_album:	
			Intent albumintent = new Intent(this,CreateYoujiAlbumActivity.class);
			startActivity(albumintent);
			popupMenu.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_of_team_list);
		initViews();
		dbHelper = DatabaseHelper.getInstance(this);
		// When offline at start, only a toast is shown. The purge and the first load are
		// skipped.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		} else {
			startPurgeThread();
			new CircleLoadTask(this).execute(new Void[0]);
		}
	}

	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		// Subtracts header rows so that position maps into travelList; a tap on a header gives a
		// negative index and is ignored.
		int itemIndex = position - listView.getHeaderViewsCount();
		if (itemIndex >= 0) {
			HashMap item = (HashMap) travelList.get(itemIndex);
			// 更新数据表
			recordBrowse(item, v);
			Bundle bundle = new Bundle();
			bundle.putString("MemberNo", (String) item.get("memberNo"));
			bundle.putString("TravelsID", (String) item.get("TravelsID"));
			Intent intent = new Intent(this, YoujiDetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs the analytics page-end and page-start calls with the pause and resume of the
		// lifecycle.
		MobclickAgent.onPageEnd("朋友圈页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("朋友圈页面");
		MobclickAgent.onResume(this);
	}

}
