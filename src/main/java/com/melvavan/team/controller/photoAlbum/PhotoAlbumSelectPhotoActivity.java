/*
 * Photo picker. It reads photo records from the local t_fragmentInfo table into the static
 * cachedPhotos list, and for a date range also into photoList, which backs the AlbumAdapter grid.
 * From the grid the user can open a detail screen for one photo and narrow the list by start and
 * end dates. While scanning, a text with cycling dots is shown; the load methods post message 1 to
 * uiHandler when done, and the dot step posts message 2 or 3. On submit the screen calls
 * collectSelected and returns RESULT_OK with no data, so the caller reads the shared
 * AlbumAdapter.selectedPhotos list.
 */
package com.melvavan.team.controller.photoAlbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.controller.datetimepicker.DateTimePickerDialog;
import com.melvavan.team.controller.datetimepicker.DateTimeSetListener;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.util.StorageUtil;
import com.melvavan.team.util.UniqueIdMigrator;
import com.melvavan.team.yiqi.chat2.DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PhotoAlbumSelectPhotoActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DateTimeSetListener {

	private LinearLayout backButton;
	private LinearLayout submitButton;

	/**
	 * 临时储存全部图片
	 */
	public static List cachedPhotos = new ArrayList();

	/**
	 * Its layout text is kept in scanBaseText so the dots can be appended to it.
	 */
	TextView scanningText;// 正在扫描提示

	/** 详情页请求码 */
	private final int defaultRequest = 1;

	/**
	 * One dialog serves both the start and end fields; timeMode tells onDateSet which field is
	 * being set.
	 */
	private DateTimePickerDialog datePicker;
	EditText startTimeEdit;
	EditText endTimeEdit;

	/** 图片网格 */
	GridView photoGrid;
	/** 图片网格数据源适配器 */
	AlbumAdapter photoAdapter;

	/** 照片列表 */
	ArrayList photoList = new ArrayList();

	/**
	 * Read from the "multipleChoiceModel" extra, default true, and passed to the adapter.
	 */
	boolean multipleChoice = true;

	/**
	 * Set when a date field is clicked. DEFAULT_TIME means no field has been chosen yet, so
	 * onDateSet changes neither date.
	 */
	private TimeType timeMode = TimeType.DEFAULT_TIME;

	/** 开始时间格式字串 */
	String startTime = "";
	/** 结束时间格式字串 */
	String endTime = "";

	/** 限制选择最多照片数 */
	private int maxCount = -1;

	boolean isLoading = false;

	/** 扫描提示原字串 */
	String scanBaseText = "";

	/** dots数 */
	int dotCount = 0;

	/** 跳转到详情页 */
	private void openDetail(int index) {
		// Calls collectSelected on the adapter before the shared AlbumAdapter.selectedPhotos list
		// is passed as "data".
		photoAdapter.collectSelected();
		Intent intent = new Intent(this, PhotoAlbumImageDetailActivity.class);
		intent.putExtra("idx", index);
		intent.putExtra("maxNum", maxCount);
		intent.putExtra("data", AlbumAdapter.selectedPhotos);
		int code = defaultRequest;
		// Request code 1 is handled in onActivityResult, which passes the detail screen's result
		// back to the adapter.
		startActivityForResult(intent, code);
	}

	/** 按时间区间查询 */
	void queryPhotosByTime(String fromTime, String toTime) {
		// Any failure is printed and swallowed, and message 1 is then not sent.
		try {
			DatabaseHelper dbh = DatabaseHelper.getInstance(this);
			dbh.getDatabase();
			Cursor mCur;
			// Keeps rows whose PhotoTime lies between the two SQLite datetime bounds, both ends
			// included, and whose OrgPhotoName is not empty, newest first.
			String sql = new StringBuilder()
					.append("select  *")
					.append(" from t_fragmentInfo")
					.append(" where  PhotoTime>=datetime('" + fromTime
							+ "') and  PhotoTime<=datetime('" + toTime + "')")
					.append(" and OrgPhotoName <> '' order by PhotoTime desc ")
					.toString();
			mCur = dbh.query(sql, null);
			if (mCur != null) {
				// An empty cursor is already after its last row, so the loop body does not run.
				mCur.moveToFirst();
				while (!mCur.isAfterLast()) {
					// Each row becomes a map keyed by photo field; unlike loadAllPhotos, this
					// method sets no PhotoPath or OrgPhotoName keys.
					HashMap record = new HashMap();
					record.put("SqliteID", mCur.getString(mCur.getColumnIndex("")));
					record.put("PhotoName",
							mCur.getString(mCur.getColumnIndex("photoName")));
					record.put("MemberNo",
							mCur.getString(mCur.getColumnIndex("MemberNo")));
					record.put("PhotoDesc",
							mCur.getString(mCur.getColumnIndex("PhotoDesc")));
					record.put("PhotoTime",
							mCur.getString(mCur.getColumnIndex("PhotoTime")));
					record.put("Longitude",
							mCur.getString(mCur.getColumnIndex("Longitude")));
					record.put("Latitude",
							mCur.getString(mCur.getColumnIndex("Latitude")));
					record.put("FragmentID",
							mCur.getString(mCur.getColumnIndex("FramentID")));
					record.put("SmallPicPath",
							mCur.getString(mCur.getColumnIndex("SmallPicPath")));
					record.put("PhotoAddress",
							mCur.getString(mCur.getColumnIndex("PhotoAddress")));
					record.put("IsPublish",
							mCur.getString(mCur.getColumnIndex("IsPublish")));
					record.put("iscover", "");
					record.put("UniqueID", mCur.getString(mCur.getColumnIndex("UniqueID")));
					// Rows go to photoList, the grid's list, which this method appends to without
					// clearing.
					photoList.add(record);
					mCur.moveToNext();
				}
			}
			if (mCur != null && !mCur.isClosed()) {
				mCur.close();
			}
			// The same records are then added to the static cachedPhotos.
			cachedPhotos.addAll(photoList);
			// Message 1 tells uiHandler that the rows are loaded.
			uiHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 正在扫描dots */
	final void updateScanDots() {
		// Builds one to six dots. dotCount runs 1, 2, up to 6 and then back to 1, so the seventh
		// call shows one dot again.
		String dotstr = "";
		dotCount++;
		if (dotCount > 6) {
			dotCount = 1;
		}
		for (int i = 0; i < dotCount; i++) {
			dotstr = dotstr + ".";
		}
		scanningText.setText(scanBaseText + dotstr);
		// With storage available, message 2 is posted one second later; otherwise message 3 is
		// sent at once.
		if (StorageUtil.sdcardAvailable) {
			uiHandler.sendMessageDelayed(
					uiHandler.obtainMessage(2), 1000);
		} else {
			uiHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * UI handler for photo scanning
	 */
	Handler uiHandler = new SelectPhotoHandler(this);

	/**
	 * Loads all photos from the local database.
	 */
	final void loadAllPhotos() {
		try {
			DatabaseHelper dbh = DatabaseHelper.getInstance(this);
			dbh.getDatabase();
			// Runs before the query, so the UniqueID values read below reflect any changes it
			// makes.
			UniqueIdMigrator.migratePhotoUniqueIds(this);
			Cursor mCur;
			// Selects every row with a non-empty OrgPhotoName, newest first.
			String sql = new StringBuilder()
					.append("select  *")
					.append(" from t_fragmentInfo")
					.append(" where  OrgPhotoName <> '' order by PhotoTime desc ")
					.toString();
			mCur = dbh.query(sql, null);
			if (mCur != null) {
				mCur.moveToFirst();
				while (!mCur.isAfterLast()) {
					HashMap record = new HashMap();
					record.put("SqliteID", mCur.getString(mCur.getColumnIndex("")));
					record.put("PhotoName",
							mCur.getString(mCur.getColumnIndex("photoName")));
					record.put("MemberNo",
							mCur.getString(mCur.getColumnIndex("MemberNo")));
					record.put("PhotoDesc",
							mCur.getString(mCur.getColumnIndex("PhotoDesc")));
					record.put("PhotoTime",
							mCur.getString(mCur.getColumnIndex("PhotoTime")));
					record.put("Longitude",
							mCur.getString(mCur.getColumnIndex("Longitude")));
					record.put("Latitude",
							mCur.getString(mCur.getColumnIndex("Latitude")));
					record.put("FragmentID",
							mCur.getString(mCur.getColumnIndex("FramentID")));
					record.put("SmallPicPath",
							mCur.getString(mCur.getColumnIndex("SmallPicPath")));
					record.put("PhotoAddress",
							mCur.getString(mCur.getColumnIndex("PhotoAddress")));
					record.put("IsPublish",
							mCur.getString(mCur.getColumnIndex("IsPublish")));
					record.put("iscover", "");
					record.put("UniqueID", mCur.getString(mCur.getColumnIndex("UniqueID")));
					record.put("PhotoPath",
							mCur.getString(mCur.getColumnIndex("PhotoPath")));
					record.put("OrgPhotoName",
							mCur.getString(mCur.getColumnIndex("OrgPhotoName")));

					// Only cachedPhotos is filled here, not photoList; these records also carry
					// PhotoPath and OrgPhotoName.
					cachedPhotos.add(record);
					mCur.moveToNext();
				}
			}
			if (mCur != null && !mCur.isClosed()) {
				mCur.close();
			}
			// Sent only when the query finishes without an exception.
			uiHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDateSet(DateTimePickerDialog dialog, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear goes straight into Calendar, whose months start at 0, and set leaves the
		// time of day at the current time.
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.set(year, monthOfYear, dayOfMonth);
		// The formatted day string is stored and later read back with parseDateTime, both here and
		// in onClick.
		String d = DateUtils.formatDayDate(calendar.getTime());
		// With DEFAULT_TIME neither field changes.
		switch (timeMode) {
		case START_TIME:
			startTime = d + "";
			startTimeEdit.setText(d);
			break;
		case END_TIME:
			endTime = d + "";
			endTimeEdit.setText(d);
			break;
		default:
			break;
		}
		// A start date after the end date only produces a warning; the reload below still runs.
		if (DateUtils.parseDateTime(startTime).getTime() > DateUtils.parseDateTime(
				endTime).getTime()) {
			Toast.makeText(this, "\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65f6\u95f4",
					Toast.LENGTH_SHORT).show();
		}
		// Each picked date starts a new SelectPhotoClearThread built with this activity.
		new SelectPhotoClearThread(this).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case defaultRequest:// detail
			if (resultCode == Activity.RESULT_OK) {
				// The detail screen returns its result under "data"; any result other than
				// RESULT_OK leaves the adapter as it was.
				HashMap ret = (HashMap) data.getSerializableExtra("data");
				photoAdapter.setSelectedState(ret);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.submit:
			photoAdapter.collectSelected();
			// No result Intent is set; the caller reads the shared selection instead.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.starttime:
			// After any earlier pick, the dialog is first reset to now, then moved to the saved
			// start date when there is one.
			if (timeMode != TimeType.DEFAULT_TIME)
				datePicker.setSelectedTime(System.currentTimeMillis());
			if (!"".equals(startTime))
				datePicker.setSelectedTime(DateUtils.parseDateTime(startTime).getTime());
			datePicker.show(getSupportFragmentManager(), "datepicker");
			// timeMode is set after show is called but before onDateSet can arrive, since the user
			// picks the date later.
			timeMode = TimeType.START_TIME;
			break;
		case R.id.endtime:
			if (timeMode != TimeType.DEFAULT_TIME)
				datePicker.setSelectedTime(System.currentTimeMillis());
			if (!"".equals(endTime))
				datePicker.setSelectedTime(DateUtils.parseDateTime(endTime).getTime());
			timeMode = TimeType.END_TIME;
			datePicker.show(getSupportFragmentManager(), "datepicker");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 读取传入参数
		multipleChoice = this
				.getIntent()
				.getBooleanExtra("multipleChoiceModel", true);
		maxCount = this.getIntent().getIntExtra("maxNum", -1);
		setContentView(R.layout.createyouji_album_activity);

		backButton = (LinearLayout) this.findViewById(R.id.back);
		submitButton = (LinearLayout) this.findViewById(R.id.submit);
		startTimeEdit = (EditText) this.findViewById(R.id.starttime);
		endTimeEdit = (EditText) this.findViewById(R.id.endtime);
		scanningText = (TextView) this.findViewById(R.id.scaning_text);
		// Saved before any dots are appended, so updateScanDots always builds on the original
		// text.
		scanBaseText = scanningText.getText().toString();

		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		Calendar calendar = Calendar.getInstance();
		// The picker starts at today's date.
		datePicker = DateTimePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), true);
		datePicker.setCancelable(true);
		datePicker.setCancelableOnTouchOutside(false);
		// After recreation, the dialog on screen is a restored fragment rather than the new
		// datePicker, so the listener is set on the fragment found by the tag "datepicker".
		if (savedInstanceState != null) {
			DateTimePickerDialog myDialog = (DateTimePickerDialog) getSupportFragmentManager()
					.findFragmentByTag("datepicker");
			if (myDialog != null)
				myDialog.setDateTimeSetListener(this);
		}
		startTimeEdit.setOnClickListener(this);
		endTimeEdit.setOnClickListener(this);
		photoGrid = (GridView) this.findViewById(R.id.child_grid);
		// The adapter is built on photoList, the same list queryPhotosByTime appends to.
		photoAdapter = new AlbumAdapter(this, photoList, multipleChoice);
		photoAdapter.setMaxCount(maxCount);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(this);

		// cachedPhotos is static and outlives this screen, so both lists are emptied on each
		// creation.
		cachedPhotos.clear();
		photoList.clear();
		
		// With storage, the grid is hidden behind the scanning text and the dot cycle begins;
		// without it, only message 3 is sent.
		if (StorageUtil.sdcardAvailable) {
			scanningText.setVisibility(View.VISIBLE);
			photoGrid.setVisibility(View.GONE);
			updateScanDots();
		} else {
			uiHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (parent.getId()) {
		// Only taps in the photo grid open the detail screen, at the tapped position.
		case R.id.child_grid:
			openDetail(position);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name passed here is empty.
		MobclickAgent.onPageEnd("");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("");
		MobclickAgent.onResume(this);
	}
}
