/*
 * Shows one travelogue as a pinned-section list and lets its owner edit, publish, hide, delete,
 * share or print it. The list data is built either from local tables (loadLocalData) or from the
 * server (loadRemoteData). Both fill travelInfo with header fields and build items as a flat
 * sequence of day-header rows (type 1) and photo rows (type 0). photos holds the same content maps
 * as the type 0 rows, and dayHeaders holds the header rows. onCreate reads the ids, then initViews
 * builds the views and starts LoadDetailTask. Menus, clicks and result callbacks later read and
 * replace entries in these shared lists.
 */
package com.melvavan.team.controller.huiyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.global.BaiduMapPlayActivity;
import com.melvavan.team.controller.global.GoogleMapPlayWebView;
import com.melvavan.team.controller.guides_comments.GuideRankUtils;
import com.melvavan.team.controller.more.SendWBActivity;
import com.melvavan.team.controller.print.PrintOrderActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.MenuPopupWindow;
import com.melvavan.team.defineView.PinnedSectionListView;
import com.melvavan.team.model.RemainingDaysAltItem;
import com.melvavan.team.util.AppSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/***********************************************
 * 进入游记详细信息页面,可以编辑该游记
 ***********************************************/
public class MyYoujiDetailActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	Context context;
	ListView listView;
	YoujiDetailAdapter adapter;
	LinearLayout menuLayout;
	View headerView;
	ImageView imageHead, imageMedal;
	TextView textAuthor, textTitle, textAddr, textDaysNum, textDesc, textDate;
	RelativeLayout progressLayout;

	private String travelsCover;
	private String coverUrl;
	private String destList;

	/**
	 * Position passed in by the caller.
	 */
	public static int position = 0;
	/**
	 * Current row position used elsewhere for scrolling; it starts at the top of the list.
	 */
	private int scrollPosition = 0;

	/**
	 * The memberNo
	 */
	String memberNo;
	/**
	 * The travelsId
	 */
	String travelsId;
	/**
	 * 游记UniqueID
	 */
	String uniqueId;
	/**
	 * 游记状态
	 */
	String yjStatus;

	/**
	 * Rows in display order: each header row is followed by the photo rows of its day. The adapter
	 * and the weight values both depend on this order.
	 */
	ArrayList<RemainingDaysAltItem> items = new ArrayList<RemainingDaysAltItem>();

	ArrayList<RemainingDaysAltItem> dayHeaders = new ArrayList<RemainingDaysAltItem>();
	/**
	 * Each map here is the same object as the attributes of a type 0 row in items. Lookups use
	 * photos.indexOf(attributes), which matches by map equality, to tell photo rows from header
	 * rows.
	 */
	ArrayList<HashMap> photos = new ArrayList<HashMap>();
	/**
	 * Action the confirm dialog will run: 2 deletes, 0 publishes, 1 hides. It defaults to delete.
	 */
	int pendingAction = 2, dayIndex = 0, itemIndex = 0;
	HashMap travelInfo = new HashMap();
	boolean loaded = true;
	private MenuPopupWindow popMenu;
	private AlertDialog tripDialog;
	/**
	 * The travels has been uploaded
	 **/
	boolean isUploaded = false;

	/* 服务器端的游记id */
	private String serverTravelId = "0";

	private DetailMenuPopup menuHelper;

	/**
	 * 游记日期
	 */
	private String travelDate = "";

	/**
	 * Keeps only the first 10 characters, so a longer timestamp is cut down to its date part and
	 * can serve as a day key. Shorter strings are returned unchanged. The argument must not be
	 * null.
	 */
	private String shortenTime(String time) {
		if (time.length() > 10) {
			return time.substring(0, 10);
		} else
			return time;
	}

	Handler handler = new DetailHandler(this);

	/**
	 * Dispatches a menu choice by resource id. Each branch catches and logs its own exceptions, so
	 * a failing action never closes the page.
	 */
	void handleMenuItem(int itemId) {
		if (itemId == R.id.menuTrip) {
			try {
				showTripList();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (itemId == R.id.menuPrint) {
			try {
				// Printing and sharing need server-side data, so both are refused with a toast
				// until isUploaded is set by loadLocalData.
				if (isUploaded) {
					Intent intent = new Intent(this, PrintOrderActivity.class);
					intent.putExtra("photoCount", photos.size());
					intent.putExtra("youjiId", travelsId);
					startActivity(intent);
				} else {
					Toast.makeText(this, "游记数据还没有上传,不能打印",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (itemId == R.id.menuEdit) {
			try {
				showEditMenu();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (itemId == R.id.menuShare) {
			try {

				if (isUploaded) {
					Intent intent = new Intent(this, SendWBActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("title",
							(String) travelInfo.get("TravelsName"));
					mBundle.putString("summary",
							(String) travelInfo.get("TravelsDesc"));
					mBundle.putString("travelsUniqueID", travelsId);

					// Index 1 is the first photo row when the list starts with a day header. Its
					// PhotoPath becomes the shared image. With fewer than two rows the get throws,
					// and the catch below logs it.
					RemainingDaysAltItem item = items
							.get(1);
					mBundle.putString("image_url", ((String) item.attributes
							.get("PhotoPath")));
					intent.putExtras(mBundle);
					startActivity(intent);
				} else {
					Toast.makeText(this, "游记数据还没有上传,不能转发",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Update collect state and collect count of the visible row at the given
	 * position.
	 * 
	 * @param listView
	 */
	final void updateCollectViews(ListView listView, int position, HashMap data) {
		// Only the child views currently on screen are scanned. An off-screen row is not touched
		// here and picks up the new data when the adapter next binds it.
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++) {
			View itemView = listView.getChildAt(i);
			Object tag = itemView.getTag();
			// Rows without a ViewHolder2 tag, such as the list header view, are skipped.
			if (tag == null || !(tag instanceof ViewHolder2)) {
				continue;
			}
			ViewHolder2 holder = (ViewHolder2) tag;
			if (holder.position != position) {
				continue;
			}
			try {
				int collectCount = Integer.valueOf((String) data
						.get("CollectCount"));
				// A count of zero or less hides the number, so only positive counts are shown, for
				// example "3".
				if (collectCount <= 0) {
					holder.collectCountText.setVisibility(View.GONE);
				} else {
					holder.collectCountText.setVisibility(View.VISIBLE);
					holder.collectCountText.setText(collectCount + "");
				}

				// CollectState "0" means not collected and shows the unselected drawable. Any
				// other value shows the selected one.
				if (((String) data.get("CollectState")).equals("0")) {
					holder.collectImage
							.setBackgroundResource(R.drawable.room_unselect);
				} else {
					holder.collectImage
							.setBackgroundResource(R.drawable.room_select);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	final void updateTravelStatus(String uniqueId, int status) {
		try {
			// Only the travelStatus column of the matching UniqueID row changes. Any database
			// error is swallowed, leaving the row as it was.
			DatabaseHelper.getInstance(this).getDatabase().execSQL(
					"UPDATE t_travelsinfo SET travelStatus=" + status
							+ "  where UniqueID = ?",
					new Object[] { uniqueId });
		} catch (Exception ex) {

		}
	}

	/**
	 * Initialize header views.
	 */
	private void initHeaderViews() {
		// The header layout is inflated without a parent, so it can be attached with
		// listView.addHeaderView in initViews.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.hot_youji_detail_header_1, null);
		imageHead = (ImageView) headerView.findViewById(R.id.imageHead);
		imageMedal = (ImageView) headerView.findViewById(R.id.imageMedal);
		textAuthor = (TextView) headerView.findViewById(R.id.textAuthor);
		textTitle = (TextView) headerView.findViewById(R.id.textTitle);
		textAddr = (TextView) headerView.findViewById(R.id.textAddr);
		textDaysNum = (TextView) headerView.findViewById(R.id.textDaysNum);
		textDate = (TextView) headerView.findViewById(R.id.textDate);
		textDesc = (TextView) headerView.findViewById(R.id.textDesc);
	}

	/**
	 * Fill header views with loaded data
	 */
	final void fillHeader() {
		// Needs travelInfo to be filled first. Keys that are absent put "null" text into the
		// views.
		textAuthor.setText("by: " + (String) travelInfo.get("MemberName"));
		textTitle.setText((String) travelInfo.get("TravelsName"));
		textAddr.setText((String) travelInfo.get("DestList"));
		textDaysNum.setText((String) travelInfo.get("TravelsTime") + "天");
		textDesc.setText((String) travelInfo.get("TravelsDesc"));
		textDate.setText(travelDate);

		imageMedal.setImageResource(GuideRankUtils.getMedalIcon(0, 0));

		MyApplication.imageLoader.displayImage(
				(String) travelInfo.get("MemberPhoto"), imageHead);
	}

	/**
	 * 在地图中打开游记
	 */
	private void openMap() {
		// Builds a script-style array from photos with valid coordinates, one object per photo,
		// such as [{Latitude:1.5,Longitude:2.5,DestName:'a',PhotoPath:'b'}]. The result is passed
		// to whichever map screen the session enables.
		StringBuffer data = new StringBuffer();
		data.append("[");
		boolean nullPositionFlag = true;
		for (int i = 0; i < photos.size(); i++) {
			HashMap photo = photos.get(i);
			String latStr = (String) photo.get("Latitude");
			String lngStr = (String) photo.get("Longitude");

			// Photos with a null or empty coordinate are skipped before parsing.
			if (latStr == null || latStr.equals("") || lngStr == null
					|| lngStr.equals(""))
				continue;

			Double lat = Double.parseDouble(latStr);
			Double lng = Double.parseDouble(lngStr);
			// A coordinate of exactly 0 is treated as missing. Only photos with both coordinates
			// non-zero are added and clear nullPositionFlag.
			if (lat != 0 && lng != 0) {
				nullPositionFlag = false;
				data.append("{")
						.append("Latitude:").append(latStr)
						.append(",Longitude:").append(lngStr)
						.append(",DestName:'")
						.append((String) photo.get("DestName"))
						.append("',PhotoPath:'")
						.append((String) photo.get("PhotoPath")).append("'},");
			}
		}

		if (nullPositionFlag == true) {
			Toast.makeText(MyYoujiDetailActivity.this, "该游记没有坐标信息",
					Toast.LENGTH_SHORT).show();
		} else {
			// Removes the trailing comma left by the last appended object before closing the
			// bracket. This is reached only when at least one object was added.
			String temp = data.toString().substring(0,
					data.toString().length() - 1)
					+ "]";
			if (AppSession.isBaiduMapEnabled()) {
				Intent intent = new Intent(context, BaiduMapPlayActivity.class);
				intent.putExtra("data", temp);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, GoogleMapPlayWebView.class);
				intent.putExtra("data", temp);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Closes the edit popup and asks for confirmation, using a title chosen from pendingAction.
	 * DeleteConfirmListener is attached to the "确定" button for all three actions.
	 */
	private void confirmAction() {
		String text = "";
		popMenu.dismiss();
		if (pendingAction == 2)
			text = "确认删除该游记吗？";
		else if (pendingAction == 0)
			text = "确认公开该游记吗？";
		else if (pendingAction == 1)
			text = "确认隐藏该游记吗？";

		new AlertDialog.Builder(this).setTitle(text)
				.setIcon(R.drawable.ic_tuanyou)
				.setNegativeButton("确定", new DeleteConfirmListener(this))
				.setPositiveButton("取消", null).show();
	}

	/**
	 * 显示操作菜单
	 */
	private void showEditMenu() {

		// The popup is built once and its click listeners bound to this activity. Later calls
		// reuse it and only refresh the status label.
		if (popMenu == null) {
			popMenu = new MenuPopupWindow(this, R.layout.popmenu_myyoujiedit);
			LinearLayout ll = popMenu.getMenuContainer();

			ll.findViewById(R.id.popmenu_yjisopen).setOnClickListener(this);
			ll.findViewById(R.id.popmenu_yjbj).setOnClickListener(this);
			ll.findViewById(R.id.popmenu_yjdel).setOnClickListener(this);
			// Status "0" offers hiding and status "1" offers publishing, matching how onClick maps
			// yjStatus to pendingAction.
			if (yjStatus.equals("0")) {
				((TextView) ll.findViewById(R.id.yj_statustext)).setText("隐藏游记");
			}
			if (yjStatus.equals("1")) {
				((TextView) ll.findViewById(R.id.yj_statustext)).setText("公开游记");
			}

			// For status "3" the publish/hide entry is removed entirely. This is only applied when
			// the popup is first created.
			if (yjStatus.equals("3")) {
				ll.findViewById(R.id.popmenu_yjisopen).setVisibility(
						View.GONE);
			}

		} else {
			LinearLayout ll = popMenu.getMenuContainer();
			if (yjStatus.equals("0")) {
				((TextView) ll.findViewById(R.id.yj_statustext)).setText("隐藏游记");
			}
			if (yjStatus.equals("1")) {
				((TextView) ll.findViewById(R.id.yj_statustext)).setText("公开游记");
			}
		}
		popMenu.showAtLocation(menuLayout, Gravity.CENTER, 10, 10);
		popMenu.update();

	}

	/**
	 * Reads the travelogue row by uniqueId. An uploaded travelogue (UploadStatus 2), or one with
	 * no local row, only sets isUploaded and serverTravelId. Otherwise travelInfo, items,
	 * dayHeaders and photos are filled from local data.
	 */
	final void loadLocalData() {
		Cursor c = null;
		try {
			DatabaseHelper db = DatabaseHelper.getInstance(this);
			String travelsTableSql = "SELECT t.* FROM t_travelsinfo t  where  t.UniqueID = ?";
			c = db.getDatabase().rawQuery(travelsTableSql, new String[] { uniqueId });
			// Reset first, so a failed query leaves the travelogue treated as not uploaded.
			isUploaded = false;
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// 检验游记是否上传 (2: 已上传)
				if (2 == c.getInt(c.getColumnIndex("UploadStatus"))) {
					// Only the server id is kept here. The travelogue's content must then come
					// from the server.
					serverTravelId = c.getString(c
							.getColumnIndex("ServerTravelID"));

					isUploaded = true;
				} else {

					// Local travelogues belong to the signed-in user, so the author fields come
					// from the session and not from the table.
					travelInfo.put("MemberNo", AppSession.user.getMemberNo());
					travelInfo.put("MemberName", AppSession.user.getMemberName());
					travelInfo.put("MemberPhoto", AppSession.user.getMemberPhoto());
					travelInfo.put("TravelsName", c.getString(c
							.getColumnIndex("travelName")));
					travelInfo.put("TravelsTime", c.getString(c
							.getColumnIndex("TravelsTime")));
					travelInfo.put("DestList", "");
					travelInfo.put("TravelsDesc", c.getString(c
							.getColumnIndex("TravelDesc")));

					serverTravelId = c.getString(c
							.getColumnIndex("ServerTravelID"));

					String dateStr = "";
					// 读取游记碎片 v_fragmentinfo
					String photoTableSql = "SELECT * FROM v_fragmentinfo t where t.travelsID = ?";
					// The first cursor is closed before its variable is reused for the fragment
					// query. The close calls at the end then apply to whichever cursor is open
					// last.
					c.close();
					c = db.getDatabase().rawQuery(photoTableSql, new String[] { uniqueId });
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						while (!c.isAfterLast()) {
							String differentTime = shortenTime(c.getString(c
									.getColumnIndex("PhotoTime")));
							HashMap hash = new HashMap();
							// A header row is emitted for the first fragment and whenever the date
							// differs from the previous fragment. Fragments therefore group by
							// consecutive equal dates, in the order the query returns them.
							if (dateStr.equals("")) {
								dateStr = differentTime;
								hash.put("DifferTime", differentTime);
								// 1: 日期头部
								RemainingDaysAltItem item = new RemainingDaysAltItem(
										1, hash);
								item.rank = dayIndex;
								item.weight = itemIndex++;

								items.add(item);
								dayHeaders.add(item);
							} else if (!dateStr.equals(differentTime)) {
								dateStr = differentTime;
								hash.put("DifferTime", differentTime);
								RemainingDaysAltItem item = new RemainingDaysAltItem(
										1, hash);
								item.rank = dayIndex++;
								item.weight = itemIndex++;

								items.add(item);
								dayHeaders.add(item);
							}

							// A fresh map is started for the content row, so the header's map,
							// which holds only DifferTime, stays separate from the photo data.
							hash = new HashMap();
							hash.put("TravelsID", c.getString(c
									.getColumnIndex("TravelsID")));
							hash.put("Latitude", c.getString(c
									.getColumnIndex("Latitude")));
							hash.put("Longitude", c.getString(c
									.getColumnIndex("Longitude")));
							hash.put("FragmentTime", c.getString(c
									.getColumnIndex("PhotoTime")));
							hash.put("PhotoDesc", c.getString(c
									.getColumnIndex("PhotoDesc")));

							hash.put("FragmentID", c.getString(c
									.getColumnIndex("FramentID")));
							// 此处需要加工处理
							String photoPath = c.getString(c
									.getColumnIndex("SmallPicPath"));
							String smallPhotoPath = "";
							if (photoPath.startsWith("http://")) {
								smallPhotoPath = photoPath;
							} else {
								smallPhotoPath = "file://" + photoPath;
							}
							hash.put("PhotoPath", smallPhotoPath);
							hash.put("DestName", c.getString(c
									.getColumnIndex("DestName")));

							hash.put("picHeight", null);

							// Collect state and collect count
							hash.put("CollectCount", "0");
							hash.put("CommentCount", "0");
							hash.put("CollectState", "0");

							hash.put("iscover", "no");

							photos.add(hash);
							// 头部以外的其它项 (0: 内容)
							RemainingDaysAltItem item = new RemainingDaysAltItem(
									0, hash);
							item.rank = dayIndex;
							item.weight = itemIndex++;
							items.add(item);
							c.moveToNext();
						}
					}
				}
			} else {
				// No local row means the travelogue exists only on the server.
				isUploaded = true;
			}
			// The cursor is closed on both the normal and the exception path, because it is not
			// managed by the activity.
			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}

	/**
	 * The order matters: screenWidth must be set before LoadDetailTask runs, because
	 * loadRemoteData sends it to the server.
	 */
	void initViews() {
		menuHelper = new DetailMenuPopup(this);

		menuLayout = (LinearLayout) findViewById(R.id.menu);
		menuLayout.setOnClickListener(this);

		progressLayout = (RelativeLayout) this
				.findViewById(R.id.progressBarDiv);
		((LinearLayout) findViewById(R.id.back)).setOnClickListener(this);
		progressLayout.setVisibility(View.VISIBLE);

		// The usable width is the display width minus a fixed 20 pixels. For example, 720 becomes
		// 700.
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		screenWidth = screenWidth - 20;

		listView = (ListView) findViewById(R.id.list);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(this);
		((PinnedSectionListView) listView).setShadowVisible(false);

		adapter = new YoujiDetailAdapter(this, this,
				R.layout.hot_youjidetail_grouprow, R.id.groupTitle, items);

		initHeaderViews();
		// The header is attached but stays hidden until the loaded data is ready to fill it.
		headerView.setVisibility(View.GONE);
		listView.addHeaderView(headerView);

		new LoadDetailTask(this).execute();
	}

	/**
	 * The progress dialog used while loading or saving data.
	 */
	private ProgressDialog progressDialog;

	/**
	 * @param cancel
	 *            true to recreate the progress dialog next time
	 */
	public void dismissProgress(boolean cancel) {
		// With cancel false, the dialog object is kept and reused by showProgress. With true, the
		// next showProgress builds a new one.
		if (this.progressDialog != null) {
			progressDialog.cancel();
			if (cancel)
				progressDialog = null;
		}
	}

	/**
	 * 游记行程列表，可以跳转到指定日期位置
	 */
	public void showTripList() {
		// Dialog entries are the DifferTime labels of the header rows, in list order, so entry i
		// corresponds to the i-th day header.
		String[] trips = new String[dayHeaders.size()];
		int count = dayHeaders.size();
		for (int i = 0; i < count; i++) {
			trips[i] = (String) dayHeaders.get(i).attributes.get("DifferTime");
		}
		// The dialog is created only once. Later calls reshow it with the labels captured at that
		// time.
		if (tripDialog == null) {
			tripDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
					R.style.AlertDialogCustom)).setTitle("行程列表")
					.setIcon(R.drawable.trip).setItems(trips, 
					new JumpToListener(this)).show();
		} else {
			tripDialog.show();
		}
	}

	/**
	 * 从服务器加载游记数据
	 */
	public void loadRemoteData() {
		// The query carries the travelogue id, the current member, two fixed flags and the
		// computed screenWidth.
		StringBuffer param = new StringBuffer();
		param.append("http://app.travel.example/")
				.append("Travelsinfo_travelsInfoDetail_new.do").append("?")
				.append("TravelsID=").append(travelsId).append("&")
				.append("memberNo=").append(memberNo).append("&")
				.append("user_Information_state=").append("1").append("&")
				.append("display=").append("1").append("&")
				.append("screenWidth=").append(screenWidth);

		HttpGet request = new HttpGet(param.toString());

		try {
			HttpResponse response = MyApplication.httpClient.execute(request);
			int sCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 leaves travelInfo and all lists unchanged.
			if (sCode == 200) {
				String serverResponse = EntityUtils.toString(response
						.getEntity());
				String differTime;
				JSONObject object = new JSONObject(serverResponse);
				object = object.getJSONObject("data");

				travelInfo.put("MemberNo", object.getString("MemberNo"));
				travelInfo.put("MemberName", object.getString("MemberName"));
				travelInfo.put("MemberPhoto", object.getString("MemberPhoto"));
				travelInfo.put("TravelsName", object.getString("TravelsName"));
				travelInfo.put("TravelsTime", object.getString("TravelsTime"));
				travelInfo.put("DestList", object.getString("DestList"));
				travelInfo.put("TravelsDesc", object.getString("TravelsDesc"));
				JSONArray array = object.getJSONArray("Fragment");
				RemainingDaysAltItem item;
				JSONObject jobj;
				differTime = "";
				for (int i = 0; i < array.length(); i++) {
					jobj = (JSONObject) array.opt(i);
					HashMap hash = new HashMap();
					String dateStr = jobj.getString("DifferTime");
					// A DifferTime longer than 11 characters is split. The first 10 characters
					// become travelDate, set only from the first such fragment, and the text after
					// position 11 becomes the grouping key.
					if (dateStr.length() > 11) {
						if (travelDate.isEmpty())
							travelDate = dateStr.substring(0, 10);
						dateStr = dateStr.substring(11);
					}
					// As in loadLocalData, a header row is added for the first fragment and
					// whenever the key differs from the previous fragment's key.
					if (differTime.equals("")) {
						differTime = dateStr;
						hash.put("DifferTime", differTime);
						// 1: 日期头部
						item = new RemainingDaysAltItem(1, hash);
						item.rank = dayIndex;
						// itemIndex advances once for every row, header or content, so
						// weight always equals the row's index in items.
						item.weight = itemIndex++;

						items.add(item);
						dayHeaders.add(item);
					} else if (!differTime.equals(dateStr)) {
						differTime = dateStr;
						hash.put("DifferTime", differTime);
						item = new RemainingDaysAltItem(1, hash);
						item.rank = dayIndex++;
						item.weight = itemIndex++;

						items.add(item);
						dayHeaders.add(item);
					} else
						differTime = dateStr;

					// The content map is separate from the header map and carries the server's
					// picHeight and collect and comment values, which the row views read.
					hash = new HashMap();
					hash.put("TravelsID", jobj.getString("TravelsID"));
					hash.put("Latitude", jobj.getString("Latitude"));
					hash.put("Longitude", jobj.getString("Longitude"));
					hash.put("FragmentTime", jobj.getString("FragmentTime"));
					hash.put("PhotoDesc", jobj.getString("PhotoDesc"));
					hash.put("FragmentID", jobj.getString("FragmentID"));
					hash.put("PhotoPath", jobj.getString("PhotoPath"));
					hash.put("DestName", jobj.getString("DestName"));
					hash.put("picHeight", jobj.getString("picHeight"));

					// Collect state and collect count
					hash.put("CollectCount", jobj.getString("CollectCount"));
					hash.put("CommentCount", jobj.getString("CommentCount"));
					hash.put("CollectState", jobj.getString("CollectState"));

					hash.put("iscover", "no");

					// 头部以外的其它项 (0: 内容)
					item = new RemainingDaysAltItem(0, hash);
					item.rank = dayIndex;
					item.weight = itemIndex++;
					items.add(item);
					photos.add(hash);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 显示处理中的进度对话框
	 */
	public void showProgress() {
		// The dialog is built once and reused while dismissProgress(false) keeps it. It is
		// cancelable, so the user can close it.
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

	/**
	 * Shared by all instances. It holds the display width minus 20 and is set in initViews.
	 */
	public static int screenWidth;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 300 && data != null) {
			int count = items.size();
		}
		// 界面接收 bundle 数据而在界面上进行显示的功能代码
		int index;
		HashMap photoData;
		// A result with request code 200 carries the row index in items and a replacement map for
		// that photo.
		if (requestCode == 200 && data != null && items.size() > 0) {
			index = data.getIntExtra("position", 0);
			// Index 0 is ignored, which also covers a missing extra, since it defaults to 0.
			if (index > 0) {
				photoData = (HashMap) data.getSerializableExtra("data");
				// The new map replaces the entry in items and the matching entry in photos.
				int photoIndex = photos.indexOf(items.get(index).attributes);
				if (photoIndex >= 0)
					photos.set(photoIndex, photoData);
				items.get(index).attributes = photoData;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Returns result code 500 with delete=false and the possibly changed yjStatus, the same as
		// the back button in onClick.
		Intent intent = new Intent(this, MyHomeActivity.class);
		intent.putExtra("delete", false);
		intent.putExtra("yjStatus", yjStatus);
		setResult(500, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			Intent backIntent = new Intent(this, MyHomeActivity.class);
			backIntent.putExtra("delete", false);
			backIntent.putExtra("yjStatus", yjStatus);
			setResult(500, backIntent);// 返回到首页代码为500
			finish();
			break;
		case R.id.youji_map:
			openMap();
			break;
		case R.id.menu:
			// The menu button toggles the DetailMenuPopup: a second tap closes it.
			if (menuHelper.isShowing()) {
				menuHelper.dismiss();
			} else {
				menuHelper.show(view);
			}
			break;
		case R.id.popmenu_yjbj: {
			Intent intent = new Intent(this, EditYjPicActivity.class);
			intent.putExtra("travelName", (String) travelInfo.get("TravelsName"));
			intent.putExtra("travelDesc", (String) travelInfo.get("TravelsDesc"));

			intent.putExtra("travelId", travelsId);
			intent.putExtra("UniqueID", uniqueId);
			intent.putExtra("yjStatus", yjStatus);
			intent.putExtra("travelsCover", travelsCover);
			intent.putExtra("isLoadNetDataFlag", isUploaded);
			intent.putExtra("serverTravelID", serverTravelId);

			intent.putExtra("CoverUrl", coverUrl);
			intent.putExtra("DestList", destList);

			startActivity(intent);
			popMenu.dismiss();
		}
			break;
		case R.id.popmenu_yjisopen: {
			// A hidden travelogue (status "1") gets the publish action, and any other status gets
			// the hide action.
			if (yjStatus.equals("1"))
				pendingAction = 0;
			else
				pendingAction = 1;
			confirmAction();
			popMenu.dismiss();
		}
			break;
		case R.id.popmenu_yjdel:
			// Unlike the other popup entries, popMenu is not dismissed here directly:
			// confirmAction dismisses it.
			pendingAction = 2;
			confirmAction();
			break;
		}
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// After recreation every id comes from the saved bundle, including memberNo, so restoring
		// does not read the session.
		if (state != null) {
			position = state.getInt("position");
			memberNo = state.getString("MemberNo");
			travelsId = state.getString("TravelsID");
			uniqueId = state.getString("UniqueID");
			yjStatus = state.getString("yjStatus");
			travelsCover = state.getString("TravelsCover");
			coverUrl = state.getString("CoverUrl");
			destList = state.getString("DestList");
		} else {
			// On a fresh start position defaults to -1, and memberNo is taken from the signed-in
			// session user.
			position = this.getIntent().getIntExtra("position", -1);
			travelsId = getIntent().getStringExtra("TravelsID");
			uniqueId = getIntent().getStringExtra("UniqueID");
			yjStatus = getIntent().getStringExtra("yjStatus");
			memberNo = AppSession.user.getMemberNo();
			travelsCover = getIntent().getStringExtra("TravelsCover");
			coverUrl = getIntent().getStringExtra("CoverUrl");
			destList = getIntent().getStringExtra("DestList");
		}

		setContentView(R.layout.my_youjidetail);

		context = this;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initViews();
	}

	@Override
	public void onDestroy() {
		// Both popups are closed before the activity goes away, so no window stays attached to it.
		menuHelper.dismiss();
		dismissProgress(true);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int index, long arg3) {
		// 每日行程安排的头部被点击后的处理函数
		index -= listView.getHeaderViewsCount();
		// The list's header view occupies the first positions, so clicks on it give a negative
		// index and are ignored.
		if (index < 0)
			return;
		// Header maps hold only DifferTime and never equal a photo map, so a miss in photos marks
		// a day-header row.
		if (photos.indexOf(items.get(index).attributes) < 0) {
			// Click on header
			showTripList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的游记明细页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的游记明细页面");
		MobclickAgent.onResume(this);
	}

	/************************ Variables for LayoutInflate **************************/
	LayoutInflater inflater = null;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the same keys that onCreate reads back when state is not null.
		outState.putString("MemberNo", memberNo);
		outState.putString("TravelsID", travelsId);
		outState.putString("UniqueID", uniqueId);
		outState.putString("yjStatus", yjStatus);
		outState.putString("TravelsCover", travelsCover);
		outState.putString("CoverUrl", coverUrl);
		outState.putString("DestList", destList);
		outState.putInt("position", position);
	}

}
