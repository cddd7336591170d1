/*
 * Lets the user pick photo fragments from the local SQLite table t_fragmentInfo, optionally
 * limited to a start/end day range, and returns to EditYjPicActivity with result code 100. Each
 * row becomes a HashMap, unless EditYjPicActivity.photoList already holds the same FragmentID with
 * UploadStatus "2"; the maps are added to the static photoList, and the range query also collects
 * them in photoItems, which backs the grid adapter. When a load finishes, message 1 is sent to the
 * handler. onCreate clears both lists before starting the load thread, and each date pick starts a
 * reload thread. pickTarget records which field the one reusable picker dialog is filling.
 */
package com.melvavan.team.controller.huiyi;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.adapter.AlbumPicAdapter;
import com.melvavan.team.controller.datetimepicker.DateTimePickerDialog;
import com.melvavan.team.controller.datetimepicker.DateTimeSetListener;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.yiqi.chat2.DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EditYjAlbumActivity extends FragmentActivity implements View.OnClickListener, DateTimeSetListener {

	LinearLayout backLayout;
	LinearLayout submitLayout;

	EditText startTimeEdit;
	EditText endTimeEdit;

	AlbumPicAdapter adapter;

	private GridView childGrid;

	/**
	 * Static, so its contents outlive this activity instance; onCreate clears it so entries from
	 * an earlier opening of the screen are not shown again.
	 */
	public static List photoList = new ArrayList(); // 查询数据库获取后的碎片列表
	/**
	 * Backing list of the AlbumPicAdapter; only loadPhotosByTime adds to it.
	 */
	List photoItems = new ArrayList();

	/**
	 * Empty until a day is picked; onDateSet parses both values, so each holds a string produced
	 * by DateUtils.formatDayDate.
	 */
	String startTime = "";
	String endTime = "";

	Handler handler = new AlbumHandler(this);
	private DateTimePickerDialog datePicker;
	/**
	 * Stays DEFAULT_TIME until a field is first tapped; onClick sets it before the dialog answers,
	 * and onDateSet uses it to decide which field receives the picked day.
	 */
	private TimeType pickTarget = TimeType.DEFAULT_TIME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.createyouji_album_activity);
		backLayout = (LinearLayout) findViewById(R.id.back);
		submitLayout = (LinearLayout) findViewById(R.id.submit);
		startTimeEdit = (EditText) findViewById(R.id.starttime);
		endTimeEdit = (EditText) findViewById(R.id.endtime);
		submitLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		Calendar calendar = Calendar.getInstance(); 
		// One dialog instance, created with today's date, is shared by both time fields.
		datePicker = DateTimePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);		
		datePicker.setCancelable(true);
		datePicker.setCancelableOnTouchOutside(false);
		// After recreation the fragment manager restores the dialog tagged "datepicker", and it
		// still points at the old listener; re-attaching this activity lets its answer reach the
		// new instance.
		if (savedInstanceState != null) {
			DateTimePickerDialog dateTimePickerDialog = (DateTimePickerDialog) getSupportFragmentManager().findFragmentByTag(
					"datepicker");
			if (dateTimePickerDialog != null) {
				dateTimePickerDialog.setDateTimeSetListener(this);
			}
		}
		startTimeEdit.setOnClickListener(this);
		endTimeEdit.setOnClickListener(this);
		childGrid = (GridView) findViewById(R.id.child_grid);

		adapter = new AlbumPicAdapter(this, photoItems);
		childGrid.setAdapter(adapter);
		photoList.clear();
		photoItems.clear();
		new AlbumLoadThread(this).start();
	}

	/**
	 * Selects rows whose PhotoTime lies between datetime(stime) and datetime(etime), both ends
	 * included, with a non-empty OrgPhotoName, newest first.
	 */
	void loadPhotosByTime(String stime, String etime) {
		try {
			DatabaseHelper helper = DatabaseHelper.getInstance(this);
			helper.getDatabase();
			Cursor cursor = helper
					.query("select  * from t_fragmentInfo where  PhotoTime>=datetime('" + stime + "') and  PhotoTime<=datetime('" + etime + "') and OrgPhotoName <> '' order by PhotoTime desc ", null);
			if (cursor != null) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

					String fragID = cursor.getString(cursor
							.getColumnIndex("FramentID"));
					// Skip rule: if the editor list holds FragmentID "F1" with UploadStatus "2",
					// row F1 is left out; the same ID with any other status is still added.
					boolean flag = true;
					if (EditYjPicActivity.photoList != null && EditYjPicActivity.photoList.size() > 0) {
						for (int i = 0; i < EditYjPicActivity.photoList.size(); i++) {
							if (((String) ((HashMap) EditYjPicActivity.photoList.get(i)).get("FragmentID"))
									.equals(fragID)
									&& "2"
											.equals(((HashMap) EditYjPicActivity.photoList
													.get(i)).get("UploadStatus"))) {
								flag = false;
								break;
							}
						}

					}
					if (flag) {
						HashMap map = new HashMap();
						map.put("SqliteID", cursor.getString(cursor
								.getColumnIndex("")));
						map.put("PhotoName", cursor.getString(cursor
								.getColumnIndex("photoName")));
						map.put("MemberNo", cursor.getString(cursor
								.getColumnIndex("MemberNo")));
						map.put("PhotoDesc", cursor.getString(cursor
								.getColumnIndex("PhotoDesc")));
						map.put("PhotoTime", cursor.getString(cursor
								.getColumnIndex("PhotoTime")));
						map.put("Longitude", cursor.getString(cursor
								.getColumnIndex("Longitude")));
						map.put("Latitude", cursor.getString(cursor
								.getColumnIndex("Latitude")));
						map.put("FragmentID", fragID);
						map.put("SmallPicPath", cursor.getString(cursor
								.getColumnIndex("SmallPicPath")));
						map.put("PhotoPath", cursor.getString(cursor
								.getColumnIndex("SmallPicPath")));
						map.put("PhotoAddress", cursor.getString(cursor
								.getColumnIndex("PhotoAddress")));
						map.put("IsPublish", cursor.getString(cursor
								.getColumnIndex("IsPublish")));
						// Fixed values mark the map as a new, not-yet-cover fragment:
						// FragmentStatus "0", OperationType "1".
						map.put("iscover", "");
						map.put("FragmentStatus", "0");
						map.put("OperationType", "1");
						map.put(
								"UniqueID",
								cursor.getString(cursor
										.getColumnIndex("UniqueID")));
						photoItems.add(map);
					}

				}
			}
			// On an exception inside the loop, control jumps to the catch, so neither this close
			// nor the message below runs.
			if(cursor != null && ! cursor.isClosed())
			{
				cursor.close();
			}
			// Copies every entry in photoItems, including those from earlier calls, because
			// photoItems is not cleared here.
			photoList.addAll(photoItems);

			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载所有的数据
	 */
	final void loadAllPhotos() {

		try {
			DatabaseHelper helper = DatabaseHelper.getInstance(this);
			helper.getDatabase();
			Cursor cursor = helper
					.query("select  * from t_fragmentInfo where  OrgPhotoName <> '' order by PhotoTime desc ", null);
			if (cursor != null) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

					String fragID = cursor.getString(cursor.getColumnIndex("FramentID"));

					boolean flag = true;
					if (EditYjPicActivity.photoList != null && EditYjPicActivity.photoList.size() > 0) {
						for (int i = 0; i < EditYjPicActivity.photoList.size(); i++) {
							if (((String) ((HashMap) EditYjPicActivity.photoList.get(i)).get("FragmentID")).equals(fragID)
									&& "2".equals(((HashMap) EditYjPicActivity.photoList.get(i)).get("UploadStatus"))) {
								flag = false;
								break;
							}
						}

					}
					if (flag) {
						HashMap map = new HashMap();
						map.put("SqliteID", cursor.getString(cursor.getColumnIndex("")));
						map.put("PhotoName", cursor.getString(cursor.getColumnIndex("photoName")));
						map.put("MemberNo", cursor.getString(cursor.getColumnIndex("MemberNo")));
						map.put("PhotoDesc", cursor.getString(cursor.getColumnIndex("PhotoDesc")));
						map.put("PhotoTime", cursor.getString(cursor.getColumnIndex("PhotoTime")));
						map.put("Longitude", cursor.getString(cursor.getColumnIndex("Longitude")));
						map.put("Latitude", cursor.getString(cursor.getColumnIndex("Latitude")));
						map.put("FragmentID", fragID);
						map.put("SmallPicPath", cursor.getString(cursor.getColumnIndex("SmallPicPath")));
						map.put("PhotoPath", cursor.getString(cursor.getColumnIndex("SmallPicPath")));
						map.put("PhotoAddress", cursor.getString(cursor.getColumnIndex("PhotoAddress")));
						map.put("IsPublish", cursor.getString(cursor.getColumnIndex("IsPublish")));
						map.put("iscover", "");
						map.put("FragmentStatus", "0");
						map.put("OperationType", "1");
						map.put("UniqueID", cursor.getString(cursor.getColumnIndex("UniqueID")));
						photoList.add(map);
					}

				}
			}
			if(cursor != null && ! cursor.isClosed())
			{
				cursor.close();
			}
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDateSet(DateTimePickerDialog dialog, int year, int month, int day) {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.set(year, month, day);
		String temp = DateUtils.formatDayDate(cal.getTime());
		switch(pickTarget)
		{
			case START_TIME:
				startTime = temp +"";
				startTimeEdit.setText(temp);
				break;
			case END_TIME:
				endTime = temp + "";
				endTimeEdit.setText(temp);
				break;
				default:
		}
		// Compares parsed times; when start is later than end only a toast is shown, and the
		// reload thread still starts.
		if(DateUtils.parseDateTime(startTime).getTime()>DateUtils.parseDateTime(endTime).getTime()){
			Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
		}
			new AlbumReloadThread(this).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.starttime:// 开始时间
				// Once either field has been opened, the preselected time is reset to now so the
				// other field's day is not carried over; a stored value for this field then
				// overrides it.
				if (pickTarget != TimeType.DEFAULT_TIME) {
					datePicker.setSelectedTime(System.currentTimeMillis());
				}
				if (!"".equals(startTime))
					datePicker.setSelectedTime(DateUtils.parseDateTime(startTime).getTime());
				datePicker.show(getSupportFragmentManager(), "datepicker");
				pickTarget = TimeType.START_TIME;
				break;
			case R.id.endtime:// 结束时间
				if (pickTarget != TimeType.DEFAULT_TIME) {
					datePicker.setSelectedTime(System.currentTimeMillis());
				}
				if (!"".equals(endTime))
					datePicker.setSelectedTime(DateUtils.parseDateTime(endTime).getTime());	
				pickTarget = TimeType.END_TIME;
				datePicker.show(getSupportFragmentManager(), "datepicker");				
				break;
			// collectSelected runs before the result is set so the adapter's choices are gathered
			// before the activity finishes.
			case R.id.submit:// 提交
				Intent intent = new Intent(this, EditYjPicActivity.class);
				adapter.collectSelected();
				this.setResult(100, intent);
				this.finish();
				break;
			case R.id.back:// 返回
				this.finish();
				break;
			default:
				break;
		}

	}

	/**
	 * 移动统计分析
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Page name must match the one given to onPageStart in onResume so the analytics pair up.
		MobclickAgent.onPageEnd("编辑游记页面");

		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("编辑游记页面");
		MobclickAgent.onResume(this);
	}

}
