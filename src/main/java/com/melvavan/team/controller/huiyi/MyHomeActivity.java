/*
 * Shows a member's travel journals in a pull-down list, merging unuploaded local rows from
 * t_travelsinfo with pages fetched from the server. loadUnuploadedTravels fills travelsByUniqueId,
 * and fetchTravelsFromServer skips any server entry whose UniqueID is already in that map, so a
 * journal appears only once. onCreate builds the views and then shows progress, which schedules
 * the first load. onRefresh runs each load on a MyHomeLoadThread while the loading and reachedEnd
 * flags block overlapping or further loads. A receiver registered in onCreate and removed in
 * onDestroy listens for upload broadcasts, and markPublished and showUploadNotification reflect
 * finished uploads in the database, the list and the status bar.
 */
package com.melvavan.team.controller.huiyi;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.TravelsAdapter;
import com.melvavan.team.adapter.TravelsItemHolder;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.create.CreateYoujiAlbumActivity;
import com.melvavan.team.controller.create.WriteOneYoujiActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.MenuPopupWindow;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.StorageUtil;
import com.melvavan.team.util.UniqueIdMigrator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @class MyHomeActivity
 * @desc 我的主页
 */
public class MyHomeActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnPullDownListener {

	/**
	 * 当前页
	 */
	private int pageIndex = 0;

	/**
	 * 列表适配器
	 */
	TravelsAdapter adapter;

	/**
	 * 数量显示
	 */
	private TextView countText;

	/**
	 * 创建游记弹窗
	 */
	private MenuPopupWindow popMenu;

	/**
	 * 下拉列表
	 */
	PullDownListView pullDownListView;

	/**
	 * 实际的列表
	 */
	ListView listView;

	/**
	 * 空数据显示
	 */
	LinearLayout emptyLayout;

	/**
	 * 进度条
	 */
	RelativeLayout progressLayout;

	/**
	 * 本地未上传的游记(按唯一号)
	 */
	HashMap travelsByUniqueId = new HashMap();

	/**
	 * 是否首次加载
	 */
	boolean initialLoad = true;

	/**
	 * 是否正在刷新
	 */
	boolean loading = false;

	/**
	 * 是否已到列表底部
	 */
	boolean reachedEnd = false;

	/**
	 * 标题
	 */
	private TextView titleText;

	/**
	 * 创建游记
	 */
	private LinearLayout createButtonLayout;

	/**
	 * 临时照片
	 */
	private Uri photoUri;

	/**
	 * 照片路径
	 */
	private String photoPath = "";

	/**
	 * 上传广播接收器
	 */
	private MyHomeUploadReceiver uploadReceiver;

	/**
	 * 标记为需要重新刷新
	 */
	boolean needsReload = false;

	/**
	 * 会员号
	 */
	String memberNo;
	
	
	/**
	 * 标记本地游记已经上传成功
	 *
	 * @param position
	 */
	void markPublished(int position) {
		try {
			// The row is changed in the database first, then the same HashMap the adapter holds is
			// edited in place, so the list shows the new state without being reloaded.
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
			// 找到此游记进行标记
			HashMap map = adapter.getItemAt(position);
			String uid = (String) map.get("UniqueID");
			// 执行sql语句
			String sql = "update t_travelsinfo set UploadStatus=0, IsPublish=1 where uniqueid = ?";
			// The bound parameter carries the UniqueID, so quotes in the id cannot break the
			// statement.
			dbHelper.getDatabase().execSQL(sql, new Object[] { uid });

			// 更新adapter
			map.put("IsPublish", "1");
			map.put("UploadStatus", "0");
			// 找到对应的视图
			int len = listView.getChildCount();
			// Only rows currently on screen have views to patch; off-screen rows are rebuilt from
			// the edited map when they scroll back into view.
			View v;
			for (int i = 0; i < len; i++) {
				v = listView.getChildAt(i);
				Object tag = v.getTag();
				if (tag != null && tag instanceof TravelsItemHolder) {
					TravelsItemHolder holder = (TravelsItemHolder) tag;
					// 找到对应的游记
					if (uid.equals(adapter.getItemAt(holder.position).get(
							"UniqueID"))) {
						holder.uploadButton.setVisibility(View.GONE);
						holder.downloadTip.setVisibility(View.VISIBLE);
						// Shows uploaded over total photos, for example "已上传图片0/12" for a freshly
						// loaded local journal whose uploadCount is still "0".
						holder.downloadTip.setText("已上传图片"
								+ (String) map.get("uploadCount") + "/"
								+ (String) map.get("PhotoCount"));
					}
				}
			}
			Intent intent = new Intent();
			intent.setAction("DataService_uploadBroadcast");
			// Tells other components that the upload state changed; any failure in this method is
			// caught and only printed.
			sendBroadcast(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 当前选中的行
	 */
	int selectedPosition = 0;
	
    
    
    /**
     * 显示上传完成信息
     * 
     */
    void showUploadNotification(String spotName) {

	        // 1.获得通知管理器
	        NotificationManager manager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
	        // 2.构建一个通知对象
	        Notification notification = new Notification();

	        // 3.设置通知的属性
	        notification.icon = R.drawable.ic_tuanyou;
	        notification.tickerText = "淘导游上传通知";

	        
	        
	        // 4.点击通知时打开本页面
	        Intent intent = new Intent(this, MyHomeActivity.class);
	        // Tapping the notification opens this activity again.
	        PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
	                intent, 0);

	        // 设定通知此时显示的样式
	        notification.setLatestEventInfo(this, "淘导游上传通知",
	                spotName + "\n游记已完成上传", contentIntent);

	        notification.defaults = Notification.DEFAULT_SOUND;
	        // FLAG_AUTO_CANCEL removes the notification when it is tapped, and the fixed id 1
	        // passed to notify makes each new notice replace the previous one.
	        notification.flags = Notification.FLAG_AUTO_CANCEL;
	        // 5.将通知发送到手机的状态栏显示
	        manager.notify(1, notification);
	        
	}


	/**
	 * 获取更多项目
	 */
	@Override
	public void onLoadMore() {

	}

	/**
	 * 加载未上传的旅行日记
	 * 
	 * @param context
	 * @return
	 */
	public ArrayList loadUnuploadedTravels(Context context) {
		// Collects one map per local journal for the logged-in user that is in status 0 or 1 and
		// not yet fully uploaded (UploadStatus other than 2).
		ArrayList result = new ArrayList();
		Cursor cursor = null;
		try {
			HashMap map;
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);

			// 重新分配id
			UniqueIdMigrator.migrateTravelUniqueIds(context);

			// 查询游记数据
			cursor = dbHelper
					.query("select  * from t_travelsinfo where "
							+ "(travelStatus=0 or travelStatus=1) "
							+ " and UploadStatus<>2 and MemberNo="
							+ AppSession.user.getMemberNo(), null);

			if (cursor != null) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					map = new HashMap();
					// Numeric columns are turned into strings with + "", because the adapter and
					// the other methods compare these values as strings such as "2" or "1".
					map.put("TravelsID", cursor.getInt(cursor
							.getColumnIndex("TravelsID"))
							+ "");

					map.put("DestList", "");
					map.put("MemberNo", cursor.getString(cursor
							.getColumnIndex("MemberNo")));
					map.put("PhotoCount", cursor.getInt(cursor
							.getColumnIndex("PhotoCount"))
							+ "");
					map.put("TravelsCover", cursor.getString(cursor
							.getColumnIndex("TravelCover")));
					map.put("TravelCoverFrom", cursor.getString(cursor
							.getColumnIndex("TravelCoverFrom")));
					map.put("TravelsDesc", cursor.getString(cursor
							.getColumnIndex("TravelDesc")));
					map.put("TravelsName", cursor.getString(cursor
							.getColumnIndex("travelName")));
					map.put("IsUpdate", cursor.getInt(cursor
							.getColumnIndex("IsUpdate"))
							+ "");
					map.put("ServerTravelID", cursor.getInt(cursor
							.getColumnIndex("ServerTravelID"))
							+ "");
					map.put("TravelsCoverPhoto", cursor.getString(cursor
							.getColumnIndex("CoverUrl")));
					map.put("UploadStatus", cursor.getString(cursor
							.getColumnIndex("UploadStatus"))
							+ "");
					map.put("TravelCoverFrom", cursor.getInt(cursor
							.getColumnIndex("TravelCoverFrom"))
							+ "");
					map.put("PublishTime", cursor.getString(cursor
							.getColumnIndex("PublishTime")));
					map.put("IsPublish", cursor.getInt(cursor
							.getColumnIndex("IsPublish"))
							+ "");
					map.put("TravelStatus", cursor.getInt(cursor
							.getColumnIndex("TravelStatus"))
							+ "");
					map.put("TravelsTime", cursor.getInt(cursor
							.getColumnIndex("TravelsTime"))
							+ "");
					map.put("UniqueID", cursor.getString(cursor
							.getColumnIndex("UniqueID")));
					// A local journal starts with no uploaded photos; progress text is built from
					// this value and PhotoCount.
					map.put("uploadCount", "0");

					result.add(map);
					// Registering every local UniqueID here is what lets fetchTravelsFromServer
					// drop the server copy of the same journal.
					travelsByUniqueId.put((String) map.get("UniqueID"), map);
					cursor.moveToNext();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// On a database error the rows read so far are still returned, and the cursor is closed in
		// the finally block in either case.
		return result;
	}

	/**
	 * 延迟结束刷新状态
	 */
	final void stopRefreshing() {
		// The delay gives the list 100 ms before MyHomeUpdateRunnable runs on the view's thread.
		pullDownListView.postDelayed(new MyHomeUpdateRunnable(this), 100);
	}

	/**
	 * 按唯一号从本地数据库读取游记
	 *
	 * @param uniqueID
	 * @return 游记数据，未找到时为null
	 */
	final HashMap queryTravelByUniqueId(String uniqueID) {
		HashMap travelItem = null;
		Cursor cursor = null;
		try {
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
			String sql = "select * from t_travelsinfo where UniqueID = ?";

			// Only the first matching row is read; a missing id leaves travelItem null, which is
			// also what the caller gets on any exception.
			cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { uniqueID });
			// 读取数据
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				travelItem = new HashMap();
				travelItem.put("TravelsID", cursor.getInt(cursor
						.getColumnIndex("TravelsID"))
						+ "");
				travelItem.put("DestList", "");
				travelItem.put("MemberNo", cursor.getString(cursor
						.getColumnIndex("MemberNo")));
				travelItem.put("PhotoCount", cursor.getInt(cursor
						.getColumnIndex("PhotoCount"))
						+ "");
				travelItem.put("TravelsCover", cursor.getString(cursor
						.getColumnIndex("TravelCover")));
				travelItem.put("TravelCoverFrom", cursor.getString(cursor
						.getColumnIndex("TravelCoverFrom")));
				travelItem.put("TravelsDesc", cursor.getString(cursor
						.getColumnIndex("TravelDesc")));
				travelItem.put("TravelsName", cursor.getString(cursor
						.getColumnIndex("travelName")));
				travelItem.put("IsUpdate", cursor.getInt(cursor
						.getColumnIndex("IsUpdate"))
						+ "");
				travelItem.put("ServerTravelID", cursor.getInt(cursor
						.getColumnIndex("ServerTravelID"))
						+ "");
				travelItem.put("TravelsCoverPhoto", cursor.getString(cursor
						.getColumnIndex("CoverUrl")));
				travelItem.put("UploadStatus", cursor.getString(cursor
						.getColumnIndex("UploadStatus"))
						+ "");
				travelItem.put("TravelCoverFrom", cursor.getInt(cursor
						.getColumnIndex("TravelCoverFrom"))
						+ "");
				travelItem.put("PublishTime", cursor.getString(cursor
						.getColumnIndex("PublishTime")));
				travelItem.put("IsPublish", cursor.getInt(cursor
						.getColumnIndex("IsPublish"))
						+ "");
				travelItem.put("TravelStatus", cursor.getInt(cursor
						.getColumnIndex("TravelStatus"))
						+ "");
				travelItem.put("TravelsTime", cursor.getInt(cursor
						.getColumnIndex("TravelsTime"))
						+ "");
				travelItem.put("UniqueID", cursor.getString(cursor
						.getColumnIndex("UniqueID")));
				// Unlike loadUnuploadedTravels, uploadCount is set to the full PhotoCount, so the
				// progress text reads as complete, for example 12/12.
				travelItem.put("uploadCount", cursor.getInt(cursor
						.getColumnIndex("PhotoCount"))
						+ "");

				// TravelsID is rewritten from the row: with UploadStatus "2" and ServerTravelID 57
				// it becomes "57"; in every other status it becomes "0", marking a journal with no
				// server id to use.
				if ("2".equals(travelItem.get("UploadStatus"))) {
					travelItem.put("TravelsID", (String) travelItem
							.get("ServerTravelID"));
				} else {
					travelItem.put("TravelsID", "0");
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			cursor = null;
		}

		return travelItem;
	}

	/**
	 * 活动的回调函数
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Result from the journal detail screen started in onItemClick; selectedPosition still
		// points at the row that was opened.
		case 500:
			if (data != null) {
				// 如果删除
				if (data.getBooleanExtra("delete", false)) {
					// A deleted journal is dropped from the adapter's list directly, with no
					// reload from the database or server.
					adapter.getItems().remove(selectedPosition);
					adapter.notifyDataSetChanged();
				} else {
					// 从明细传回来的可能是修改了游记的状态，把它更新到adapter里
					String yjStatus = data.getStringExtra("yjStatus");
					// The adapter is only refreshed when the status returned by the detail screen
					// differs from the stored one.
					if (!yjStatus.equals((String) adapter
							.getItemAt(selectedPosition).get("TravelStatus"))) {
						adapter.getItemAt(selectedPosition).put(
								"TravelStatus", yjStatus);
						adapter.notifyDataSetChanged();
					}
				}
			}

			break;
		case 600:
			// Refreshes the displayed count from the session user once that screen returns.
			countText.setText(AppSession.user.getAttentionCount() + "");
			break;
		case 700:
			// The camera result code is not checked; the capture counts only if the file at
			// photoPath exists, so a cancelled capture that wrote nothing starts no editor.
			if (!photoPath.equals("") && new File(photoPath).exists()) {
				Intent intent = new Intent(this, WriteOneYoujiActivity.class);
				intent.putExtra("picUrl", photoPath);
				startActivity(intent);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.back:
			finish();
			break;
		case R.id.create:
			// Creating a journal needs a logged-in session; otherwise the login screen opens
			// instead of the menu.
			if (AppSession.isLogin()) {
				showPopMenu();
			} else {
				startActivity(new Intent(this, LoginWorldActivity.class));
			}
			break;
		case R.id.popmenu_camera:
			// The current time in milliseconds gives each capture its own file name under the
			// app's image folder.
			photoPath = StorageUtil.appDir + "/image/mypath_"
					+ System.currentTimeMillis() + ".jpg";
			File photoFile = new File(photoPath);
			photoUri = Uri.fromFile(photoFile);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// EXTRA_OUTPUT makes the camera write the full image to photoPath, which request 700
			// then checks.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 700);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			popMenu.dismiss();
			break;
		case R.id.popmenu_album:
			Intent handsetIntent = new Intent(this,
					CreateYoujiAlbumActivity.class);
			startActivity(handsetIntent);
			popMenu.dismiss();
			break;
		}
	}

	/**
	 * 创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation, memberNo and the pending photo path come from the saved state, so a
		// capture started before the activity was destroyed can still be found.
		if (savedInstanceState != null) {
			// 会员号
			memberNo = savedInstanceState.getString("memberNo");
			// 照片文件
			photoPath = savedInstanceState.getString("headFilePath");
		} else {
			// 设置为当前用户
			memberNo = AppSession.user.getMemberNo();
		}

		setContentView(R.layout.huiyi_myhome);
		// initViews must run before showProgress, which needs progressLayout to be assigned.
		initViews();
		showProgress();

		// The receiver handles single-journal upload success, cancellation and upload-progress
		// broadcasts.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DataService_upload_single_travels_success");
		intentFilter.addAction("DataService_upload_single_travels_cancel");
		intentFilter.addAction("DataService_upload_travels_fragment");
		// 上传广播接收器
		uploadReceiver = new MyHomeUploadReceiver(this);
		// 注册广播
		registerReceiver(uploadReceiver, intentFilter);

		needsReload = false;
	}

	/**
	 * 页面销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Unregistering is wrapped because an exception here would otherwise escape from
			// onDestroy.
			unregisterReceiver(uploadReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 列表选中
	 *
	 * @param adapterView
	 *            列表
	 * @param view
	 *            视图
	 * @param index
	 *            索引
	 * @param id
	 *            行号
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		try {
			// The pull-down list's header rows count in index, so they are subtracted; a negative
			// result means a header was tapped and nothing opens.
			int pos = index - listView.getHeaderViewsCount();
			if (pos >= 0) {
				// Stored so the result for request 500 is applied to this same row.
				selectedPosition = pos;
				HashMap travelItem = adapter.getItemAt(pos);
				Bundle bundle = new Bundle();
				bundle.putString("TravelsID", (String) travelItem
						.get("TravelsID"));
				bundle.putString("UniqueID", (String) travelItem
						.get("UniqueID"));
				bundle.putString("yjStatus", (String) travelItem
						.get("TravelStatus"));
				bundle.putString("UploadStatus", (String) travelItem
						.get("UploadStatus"));
				bundle.putString("TravelsCover", (String) travelItem
						.get("TravelsCover"));
				bundle.putString("CoverUrl", (String) travelItem
						.get("TravelsCoverPhoto"));
				bundle.putString("DestList",
						(String) travelItem.get("DestList"));
				Intent intent = new Intent(this, MyYoujiDetailActivity.class);
				intent.putExtras(bundle);
				// Request code 500 routes the detail screen's result back to the delete or status
				// branch of onActivityResult.
				startActivityForResult(intent, 500);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 重新加载一次
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent to the running activity triggers another load through the usual onRefresh
		// guard.
		onRefresh();
		needsReload = false;
	}

	/**
	 * 暂停时结束页面统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Analytics page tracking is ended here and started again in onResume, so each visible
		// period is counted.
		MobclickAgent.onPageEnd("我的主页页面");
		MobclickAgent.onPause(this);
	}

	/**
	 * 恢复时开始页面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的主页页面");
		MobclickAgent.onResume(this);
	}

	/**
	 * 保存实例
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("memberNo", memberNo);
		// The photo path is saved because the activity may be destroyed while the camera app is in
		// front.
		outState.putString("headFilePath", photoPath);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// 返回
		findViewById(R.id.back).setOnClickListener(this);

		// 进度层
		progressLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);

		// 空列表
		emptyLayout = (LinearLayout) findViewById(android.R.id.empty);

		// 创建游记
		createButtonLayout = (LinearLayout) findViewById(R.id.create);

		// 头部标题
		titleText = (TextView) findViewById(R.id.myhome_title);

		// 按钮点击事件
		createButtonLayout.setOnClickListener(this);

		// 下拉框
		pullDownListView = (PullDownListView) findViewById(R.id.pulldownlistview);
		pullDownListView.setRefreshListioner(this);
		// Item clicks go to the inner ListView, so onItemClick has to allow for the pull-down
		// list's header rows.
		listView = pullDownListView.listView;
		listView.setOnItemClickListener(this);

		// 列表
		adapter = new TravelsAdapter(this, handler);
		// Paging via onLoadMore is switched off; more rows arrive only through onRefresh.
		pullDownListView.setHasMore(false);
		listView.setAdapter(adapter);

		// 初始化标题
		applyTitleFromIntent();
	}

	/**
	 * 设置标题
	 */
	private void applyTitleFromIntent() {
		// 设置标题
		String title = getIntent().getStringExtra("title");
		// The title from the intent replaces the layout's title only when it is present and not
		// empty.
		if (title != null && !title.isEmpty()) {
			titleText.setText(title);
		}
	}

	/**
	 * Handler
	 */
	Handler handler = new MyHomeHandler(this);


	/**
	 * 从服务端分页获取会员的游记(当前会员QueryStatus=0，其他会员QueryStatus=1)
	 */
	public ArrayList fetchTravelsFromServer() {
		ArrayList result = new ArrayList();

		// Pages are 1-based and hold 10 rows: with pageIndex 0 the request asks for page 1, and
		// after that succeeds the next call asks for page 2.
		String baseUrl = "http://app.example/Travelsinfo_getAllTravelsByMemberNo.do"
				+ "?limit=" + 10 + "&page=" + (pageIndex + 1);
		String url = "";
		// 获取本地会员号，如果是当前会员
		if (memberNo.equals(AppSession.user.getMemberNo())) {
			url = baseUrl + "&QueryStatus=0&MemberNo=" + memberNo;
		} else {
			url = baseUrl + "&QueryStatus=1&MemberNo=" + memberNo;
		}

		HttpGet httpRequest = new HttpGet(url);
		try {
			HttpResponse httpResponse = MyApplication.httpClient
					.execute(httpRequest);
			// pageIndex advances only after a 200 response, so a failed request asks for the same
			// page again next time.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String json = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonMap = new JSONObject(json);

				JSONArray jsonArray = jsonMap.getJSONArray("rows");
				HashMap map;
				JSONObject travel;
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					travel = jsonArray.optJSONObject(i);
					//过滤掉本地已经存在的游记
					if (travelsByUniqueId.isEmpty() || !travelsByUniqueId.containsKey(travel.getString("UniqueID"))) {
						map = new HashMap();
						// 唯一编号
						map.put("UniqueID", travel.getString("UniqueID"));
						map.put("TravelsID", travel.getString("TravelsID"));
						map.put("TravelsName", travel.getString("TravelsName"));
						map.put("TravelsTime", travel.getString("TravelsTime"));
						map.put("PublishTime", travel.getString("PublishTime"));
						map.put("DestList", travel.getString("DestList"));
						map.put("TravelsCoverPhoto",
								travel.getString("TravelsCoverPhoto"));
						map.put("TravelStatus",
								travel.getString("TravelStatus"));
						map.put("TravelsCover", travel.getString("TravelsCover"));
						map.put("PhotoCount", travel.getString("PhotoCount"));
						// 服务端的游记标记为已上传
						map.put("UploadStatus", "2");
						
						result.add(map);
					}
				}
				// 本页读取完毕，翻到下一页
				pageIndex++;
			}
		} catch (Exception ex) {
			// A missing JSON field aborts the page: the items added so far are returned and
			// pageIndex is not advanced.
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 列表刷新
	 */
	@Override
	public void onRefresh() {
		// While a load is running or the end is reached, only the refresh indicator is reset and
		// no new thread starts.
		if (loading || reachedEnd) {
			stopRefreshing();
			return;
		}

		// initialLoad is cleared and loading set before the thread starts, so a second pull during
		// the load takes the early return above.
		initialLoad = false;
		loading = true;

		// 加载线程类
		new MyHomeLoadThread(this).start();
	}

	/**
	 * 显示进度条
	 */
	private void showProgress() {
		progressLayout.setVisibility(View.VISIBLE);
		// The first refresh is scheduled 300 ms after the progress layer is shown, through the
		// activity's handler.
		handler.postDelayed(new MyHomeRefreshRunnable(this), 300);
	}

	/**
	 * 显示创建游记的弹窗
	 */
	private void showPopMenu() {
		// The popup is built once and its two menu buttons are bound to onClick once; later taps
		// only show it again.
		if (popMenu == null) {
			popMenu = new MenuPopupWindow(this, R.layout.popmenu_createyouji);
			LinearLayout menuLayout = popMenu.getMenuContainer();
			menuLayout.findViewById(R.id.popmenu_album)
					.setOnClickListener(this);
			menuLayout.findViewById(R.id.popmenu_camera).setOnClickListener(
					this);
		}
		// The menu is centred over the window and shifted 10 pixels on each axis, then updated to
		// apply its current layout.
		popMenu.showAtLocation(createButtonLayout, Gravity.CENTER, 10, 10);
		popMenu.update();
	}
}
