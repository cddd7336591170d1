/*
 * Builds a travel note from one photo whose path arrives in the "picUrl" intent extra. onCreate
 * calls processPhoto at once. That method works out coordinates, address and local shot time,
 * moves the file into the app image folder and inserts a t_fragmentinfo row. It then reads the
 * newest fragment row back into photoList and latestId. The user writes a description, either
 * inline or through DescWriteActivity. submit then runs saveTravel, which saves each fragment and
 * writes one t_travelsinfo row plus one t_travelsdetail row per photo. submit must come after
 * processPhoto, because saveTravel depends on photoList, latestId and photoPath.
 */
package com.melvavan.team.controller.create;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.huiyi.MyHomeActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.service.location.LocationResolver;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.DateUtils;
import com.melvavan.team.util.GeoTimeZone;
import com.melvavan.team.util.ImageUtils;
import com.melvavan.team.util.JsonUtils;
import com.melvavan.team.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 用一张照片创建新的游记
 */
public class WriteOneYoujiActivity extends Activity implements View.OnClickListener {
	// 返回按钮
	LinearLayout backButton;
	// 发布按钮
	LinearLayout submitButton;
	// 照片
	ImageView photoView;
	// 日期
	TextView dateView;
	// 目的地
	TextView destView;
	// 描述
	EditText descEdit;

	// 数据库帮助实例
	DatabaseHelper databaseHelper = null;
	/**
	 * saveTravel parses each PhotoTime string with this pattern, so stored times must use the same
	 * yyyy-MM-dd HH:mm:ss layout.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.CHINA);
	/**
	 * Holds HashMaps of fragment columns, all values as strings. processPhoto adds at most one. If
	 * it adds none, saveTravel's get(size - 1) throws, the catch returns false, and submit leaves
	 * the page open.
	 */
	ArrayList photoList;
	/**
	 * Original file path; processPhoto renames that file, so after onCreate the photo lives at
	 * photoPath instead.
	 */
	String picPath = "";
	/**
	 * Set only when processPhoto reads a row back. It is passed to saveTravel as mainPicUrl and
	 * written unquoted into TravelCover.
	 */
	String latestId; // 最新拍摄照片ID,这里只有一张
	/**
	 * Starts as the file's last-modified time; processPhoto may convert it to the photo's own time
	 * zone.
	 */
	String photoTime; // 拍摄时间
	/**
	 * New location inside the app image folder; saveTravel stores it as CoverUrl.
	 */
	String photoPath; // 拍摄照片路径

	/**
	 * When checked, saveTravel writes TravelStatus "0"; otherwise "1".
	 */
	private CheckBox openCheckBox;

	SharedPreferences prefs = null;
	/**
	 * Static, so shared by every instance in the process. buildTimeZoneJson is retried on each
	 * pass until one call returns non-null; from then on it is not called again.
	 */
	private static int retryCount = 1;
	/**
	 * Per instance, so the helper is bound to this activity only.
	 */
	private LocationResolver locationHelper = null;

	/**
	 * Only request 300, started from the description field, is handled. resultCode is not checked,
	 * so any return carrying data replaces the description text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 300) {
			if (data != null) {
				String editTextContent = data.getStringExtra("content");
				descEdit.setText(editTextContent);
			}
		}
	}

	/**
	 * Tapping the description field opens DescWriteActivity with the current text. The edited text
	 * comes back through onActivityResult with code 300.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			submit();
			break;
		case R.id.picdesc:
			String tmptxt = descEdit.getText().toString();
			Intent wintent = new Intent(WriteOneYoujiActivity.this,
					DescWriteActivity.class);
			wintent.putExtra("content", tmptxt);
			startActivityForResult(wintent, 300);
			break;
		default:
			break;
		}
	}

	/**
	 * picPath must be read before displayImage and processPhoto. processPhoto runs on the main
	 * thread here, so its Looper handling does nothing. openCheckBox is bound after it, which is
	 * fine because processPhoto does not read it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_youji_onepic);
		photoList = new ArrayList();
		picPath = getIntent().getStringExtra("picUrl");
		// 照片
		photoView = (ImageView) this.findViewById(R.id.photo);
		// 日期
		dateView = (TextView) this.findViewById(R.id.date);
		// 目的地
		destView = (TextView) this.findViewById(R.id.dest);
		// 游记描述
		descEdit = (EditText) this.findViewById(R.id.picdesc);
		descEdit.setOnClickListener(this);
		// 返回按钮
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		// 完成按钮
		submitButton = (LinearLayout) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		MyApplication.imageLoader.displayImage("file:///" + picPath, photoView);
		destView.setText(AppSession.user.getDestName());
		processPhoto();
		openCheckBox = (CheckBox) findViewById(R.id.opencheckbox);

	}

	/**
	 * 提交游记
	 */
	private void submit() {
		String content = descEdit.getText().toString();
		if (content == null || content.equals("")) {
			Toast.makeText(WriteOneYoujiActivity.this, "亲，请填写描述",
					Toast.LENGTH_LONG).show();
		} else {
			// Sets the field that saveTravel and saveFragment use, so this must happen before
			// saveTravel. processPhoto uses its own local helper instead.
			databaseHelper = DatabaseHelper
					.getInstance(WriteOneYoujiActivity.this);
			String uniqueId = StorageUtil.createUniqueId(Long
					.valueOf(new Date().getTime()));
			// The description is used as both title and description. On failure nothing is shown
			// here, because saveTravel only prints the stack trace.
			if (saveTravel(uniqueId, content, content, latestId)) {
				finish();
				Toast.makeText(WriteOneYoujiActivity.this,
						"亲，游记已发布,正在上传中", Toast.LENGTH_LONG).show();
				startActivity(new Intent(WriteOneYoujiActivity.this,
						MyHomeActivity.class));
			}
		}
	}

	/**
	 * 保存游记
	 */
	private boolean saveTravel(String uniqueId, String title,
			String travelDesc, String mainPicUrl) {
		String sql = "";

		// Fragments are saved first, because saveFragment may rewrite a map's UniqueID, and the
		// detail rows below read it.
		try {
			for (int i = 0; i < photoList.size(); i++) {
				saveFragment((HashMap) photoList.get(i));
			}
			Log.d("UUID", "保存游记时生成的UUID:" + uniqueId);
			Date endDate = dateFormat.parse((String) ((HashMap) photoList
					.get(photoList.size() - 1)).get("PhotoTime"));
			Date beginDate = dateFormat.parse((String) ((HashMap) photoList
					.get(0)).get("PhotoTime"));
			// Counts calendar span in whole days plus one. Begin and end 36 hours apart gives
			// 129600000 / 86400000 = 1, plus 1 = 2. With this activity's single photo, begin
			// equals end, so the result is 1.
			long diff = (endDate.getTime() - beginDate.getTime())
					/ (24 * 60 * 60 * 1000) + 1;
			String travelStatus = "1";
			// 选择完毕后判断是否公开
			if (openCheckBox.isChecked()) {
				travelStatus = "0";
			} else {
				travelStatus = "1";
			}
			// Each params entry matches a {n} marker by index. Text values go through
			// escapeSqlText so embedded quotes are doubled. Markers without quotes, such as
			// MemberNo and TravelCover, take bare values.
			sql = "insert into t_travelsinfo (ServerFragmentInfoID,LocalPicName,MemberNo,TravelName,TravelDesc,TravelCover,PublishTime, PhotoCount,BeginTime,EndTime,TravelCoverFrom,IsPublish,IsUpdate,CoverUrl,UploadStatus,TravelStatus,TravelsTime, UniqueID,DestListName)"
					+ " values('{0}','{1}',{2},'{3}','{4}',{5},'{6}',{7},'{8}','{9}',{10},{11},{12},'{13}',{14},{15}, {16}, '{17}', '{18}')";
			String[] params = { "", "", AppSession.user.getMemberNo(),
					escapeSqlText(title), escapeSqlText(travelDesc), mainPicUrl,
					dateFormat.format(new Date()), photoList.size() + "",
					(String) ((HashMap) photoList.get(0)).get("PhotoTime"),
					(String) ((HashMap) photoList.get(photoList.size() - 1))
							.get("PhotoTime"), "0", "1", "0",
					escapeSqlText(photoPath), "0", travelStatus, diff + "",
					escapeSqlText(uniqueId),
					escapeSqlText((String) ((HashMap) photoList.get(0))
							.get("DestName")) };
			databaseHelper.execSql(sql, params);
			// One detail row per photo links the travel's UniqueID to the fragment's UniqueID.
			for (int i = 0; i < photoList.size(); i++) {
				HashMap fragmentMap = (HashMap) photoList.get(i);
				sql = "insert into t_travelsdetail (TravelsID,FragmentID,PhotoDesc,PublishTime,IsPublish,UploadStatus)values('{0}','{1}','{2}','{3}',1,0)";
				String[] paramss = { escapeSqlText(uniqueId),
						escapeSqlText((String) fragmentMap.get("UniqueID")),
						escapeSqlText((String) fragmentMap.get("PhotoDesc")),
						dateFormat.format(new Date()) };
				databaseHelper.execSql(sql, paramss);
			}
			Cursor travelCursor = databaseHelper
					.query("select max(TravelsID) as TravelsID from t_travelsinfo",
							null);
			if (travelCursor != null)
				travelCursor.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			Intent uploadSetUpdateIntent = new Intent();
			uploadSetUpdateIntent.setAction("DataService_uploadSetChange"); // 设置action属性
			sendBroadcast(uploadSetUpdateIntent);
		}
	}

	/**
	 * 保存游记片段信息，新拍摄照片在PublishTime上标识为已发布，以示区分
	 */
	private boolean saveFragment(HashMap fragmentMap) {
		// MemberNo is stored in the map so the update branch can prefix ids that start with "_".
		fragmentMap.put("MemberNo", AppSession.user.getMemberNo());
		Cursor fragementCursor = null;
		try {
			String fragmentservID = "";
			String uniqueID = (String) fragmentMap.get("UniqueID");
			// Keeps the id exactly as received. The update's where clause matches the existing row
			// with it even after uniqueID is prefixed or regenerated.
			String storedID = uniqueID;
			int count = 0;
			// Column 2 (photoname) is read into fragmentservID, which the update later writes back
			// into photoName. For a map built by processPhoto, UniqueID comes from the row it just
			// read back, so this lookup normally finds it.
			fragementCursor = databaseHelper
					.query(
							"select count(*),uniqueid,photoname from t_fragmentInfo where uniqueid='"
									+ escapeSqlText(uniqueID) + "'", null);
			if (fragementCursor != null) {
				if (fragementCursor.moveToFirst()) {
					count = fragementCursor.getInt(0);
					if (count > 0) {
						fragmentservID = fragementCursor.getString(2);
					}
				}
			}
			// The lookup above already used the value as received. A generated id is written below
			// and kept in the map for the travel's detail rows.
			if ("".equals(uniqueID) || "null".equals(uniqueID)
					|| uniqueID == null) {
				uniqueID = StorageUtil.createUniqueId(Long.valueOf(new Date()
						.getTime()));
				fragmentMap.put("UniqueID", uniqueID);
			}
			fragementCursor.close();
			// Update path. An id starting with "_" gets MemberNo in front: "_123" with MemberNo
			// "42" becomes "42_123". A null fragmentservID becomes "".
			if (count > 0) {
				Date sysDate = new Date(System.currentTimeMillis());
				String date = dateFormat.format(sysDate);
				if (uniqueID != null && uniqueID.startsWith("_")) {
					uniqueID = (String) fragmentMap.get("MemberNo") + uniqueID;
					fragmentMap.put("UniqueID", uniqueID);
				}
				if (fragmentservID != null && fragmentservID.startsWith("_")) {
					fragmentservID = (String) fragmentMap.get("MemberNo")
							+ fragmentservID;
				} else {
					if (fragmentservID == null)
						fragmentservID = "";
				}
				// A null PhotoDesc becomes "" before it is written into the quoted PhotoDesc
				// field.
				if (((String) fragmentMap.get("PhotoDesc")) == null) {
					fragmentMap.put("PhotoDesc", "");
				}
				// Marks the fragment published with the current time and operationType 1. It also
				// rewrites uniqueid and photoName with the prefixed values.
				String sql = "update t_fragmentInfo set PhotoDesc='{0}',PhotoAddress='{1}', IsPublish={2},PublishTime='{3}',Longitude={4},Latitude={5},MemberNo='{6}',uniqueid='{7}',photoName='{8}',operationType={9} where uniqueid='{10}'";
				String[] paramss = {
						escapeSqlText((String) fragmentMap.get("PhotoDesc")),
						escapeSqlText((String) fragmentMap.get("PhotoAddress")),
						String.valueOf(1), date,
						(String) fragmentMap.get("Longitude"),
						(String) fragmentMap.get("Latitude"),
						escapeSqlText((String) fragmentMap.get("MemberNo")),
						escapeSqlText(uniqueID), escapeSqlText(fragmentservID),
						"1", escapeSqlText(storedID) };
				databaseHelper.execSql(sql, paramss);
			} else {
				// Insert path for a fragment that has no row yet. It is published at once
				// (IsPublish 1) with operationType 1.
				String fragmentSql = "insert into t_fragmentinfo(photoName,MemberNo,PhotoType,PhotoDesc,PhotoAddress,PhotoTime,Longitude,Latitude,Source,PhotoPath,SmallPicPath,IsPublish,FramentID,OrgPhotoName,operationType,uniqueid)"
						+ " values ('',{0},0,'{1}','{2}','{3}',{4},{5},0,'','{6}',1,{7},'',{8},'{9}')";
				String[] params = { (String) fragmentMap.get("MemberNo"),
						escapeSqlText((String) fragmentMap.get("PhotoDesc")),
						escapeSqlText((String) fragmentMap.get("PhotoAddress")),
						escapeSqlText((String) fragmentMap.get("PhotoTime")),
						(String) fragmentMap.get("Longitude"),
						(String) fragmentMap.get("Latitude"),
						escapeSqlText((String) fragmentMap.get("SmallPicPath")),
						(String) fragmentMap.get("FragmentID"), "1",
						escapeSqlText(uniqueID) };
				databaseHelper.execSql(fragmentSql, params);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so saveTravel's catch aborts the whole travel save and returns false.
			throw e;
		}
	}

	/**
	 * Doubles single quotes so a value fits inside a quoted SQL literal: it's becomes it''s. null
	 * passes through as null.
	 */
	private static String escapeSqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * alt is the current time in seconds, used below to test whether GeoTimeZone's cached fix is
	 * under 61 seconds old.
	 */
	public void processPhoto() {
		// write result to database
		long alt = (new Date()).getTime() / 1000;

		try {
			File fileOri = new File(picPath);
			// The last-modified time is formatted as local wall-clock text. It becomes RealTime
			// and the default photoTime.
			Long photoLastModifyTime = fileOri.lastModified();

			SimpleDateFormat localDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			Calendar localDate = Calendar.getInstance();
			localDate.setTimeInMillis(photoLastModifyTime);
			String localDateS = localDateFormat.format(localDate.getTime());

			ExifInterface exif = new ExifInterface(picPath);
			// The user's area name is the address unless a fresh cached fix supplies another.
			String photoAddress = AppSession.user.getAreaName();
			photoTime = localDateS;
			float[] latLong = new float[2];

			// getLatLong leaves the array as zeros when the EXIF data has no GPS, which the zero
			// checks below treat as no position.
			exif.getLatLong(latLong);
			double latitude = 0;
			double longitude = 0;
			String cellWifi = "";
			int locType = -1;
			double accuracy = -1;

			if (latLong[0] != 0 && latLong[1] != 0) {
				latitude = latLong[0];
				longitude = latLong[1];
			}

			// Three sources are tried in order. First, EXIF coordinates, adjusted by
			// offsetCoordinate; the cached address is used only if the cache is fresh. Second, a
			// fix cached under 61 seconds ago: alt 1000 with lastUpdateTime 950 gives 50 and uses
			// it, while 930 gives 70 and does not. Third, raw cell and Wi-Fi data collected as
			// JSON, with coordinates left at zero.
			if (latitude != 0 && longitude != 0 && latitude != Double.MIN_VALUE
					&& longitude != Double.MIN_VALUE) {
				Log.d("debug", latitude + "    " + longitude);
				// offset latitude and longitude
				double[] location = GeoTimeZone.offsetCoordinate(latitude,
						longitude);
				latitude = location[0];
				longitude = location[1];
				if (alt - GeoTimeZone.lastUpdateTime < 61
						&& !GeoTimeZone.timeZoneId.equals("")) {
					photoAddress = GeoTimeZone.timeZoneId;
					locType = GeoTimeZone.zoneIndex;
					accuracy = GeoTimeZone.zoomLevel;
				}
			} else if (alt - GeoTimeZone.lastUpdateTime < 61) {
				latitude = GeoTimeZone.latitude;
				longitude = GeoTimeZone.longitude;
				photoAddress = GeoTimeZone.timeZoneId;
				locType = GeoTimeZone.zoneIndex;
				accuracy = GeoTimeZone.zoomLevel;
			} else {
				try {
					if (locationHelper == null)
						locationHelper = new LocationCallback(this, this);
					// A Looper is prepared only when the calling thread lacks one, and quit
					// afterwards. On the main thread neither step runs.
					boolean ownLooper = Looper.myLooper() == null;
					if (ownLooper)
						Looper.prepare();
					HashMap lbsInfo = locationHelper.collectCellWifi();
					if (ownLooper)
						Looper.myLooper().quit();

					// An empty result leaves cellWifi as "".
					if (lbsInfo.size() > 0) {
						cellWifi = JsonUtils.toJson(lbsInfo);
						Log.d("debug", cellWifi);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Time-zone conversion needs real coordinates and cached timeZoneInfo. timeZoneId is
			// read before any rebuild, so a rebuild here does not change this conversion.
			if (latitude != 0 && longitude != 0 && latitude != Double.MIN_VALUE
					&& longitude != Double.MIN_VALUE
					&& StorageUtil.timeZoneInfo != null) {
				String timeZoneId = StorageUtil.timeZoneInfo
						.getString("timeZoneId");
				if (StorageUtil.timeZoneInfo.getInt("rawOffset") != StorageUtil.rawOffsetSeconds) {
					if (retryCount > 0
							&& StorageUtil.buildTimeZoneJson(longitude,
									latitude) != null) {
						retryCount -= 1;
					}
					photoTime = DateUtils
							.toLocalDateTime(localDateS, timeZoneId);
				}
			}

			String fileName = StorageUtil.buildTimeKey(
					photoLastModifyTime, false);
			String appPicPath = StorageUtil.appDir + "/image/";

			// fixOrientationAndSize fills this object. Its quantity, status and flag go into the
			// photoWidth, photoHeight and photoDirection columns.
			OrderInfo flag = new OrderInfo();

			// process image orientation and size
			ImageUtils.fixOrientationAndSize(picPath, 240, 320, 0, 0, flag);

			// The renameTo result is not checked. photoPath is set to the new location either way.
			fileName += ".JPG";
			File newFile = new File(appPicPath + fileName);
			photoPath = appPicPath + fileName;
			fileOri.renameTo(newFile);

			if (photoTime == null || photoTime.equals(""))
				photoTime = localDateS;
			String uniqueId = StorageUtil.createUniqueId(Long
					.valueOf(new Date().getTime()));
			// 实例化数据库帮助对象
			DatabaseHelper databaseHelper = DatabaseHelper
					.getInstance(WriteOneYoujiActivity.this);
			// 插入到数据库
			String insertFragmentSql = "insert into t_fragmentinfo (Longitude,"
					+ "Latitude,SmallPicPath,PhotoType,PhotoTime,PhotoAddress,OrgPhotoName,CellWifiInfo,RealTime,"
					+ "photoname,photopath,locType,accuracy,DestCode,DestName,UniqueID,photoWidth,photoHeight,photoDirection, MemberNo) values (";
			// Text values are escaped and quoted. Coordinates, locType, accuracy, DestCode,
			// MemberNo and the OrderInfo values are appended bare.
			insertFragmentSql += longitude
					+ ","
					+ latitude
					+ ",'"
					+ escapeSqlText(photoPath)
					+ "',0,'"
					+ escapeSqlText(photoTime)
					+ "','"
					+ escapeSqlText(photoAddress)
					+ "','"
					+ escapeSqlText(fileName)
					+ "','"
					+ escapeSqlText(cellWifi)
					+ "','"
					+ localDateS
					+ "','"
					+ escapeSqlText(fileName)
					+ "','"
					+ escapeSqlText(appPicPath)
					+ "',"
					+ locType
					+ ","
					+ accuracy
					+ ","
					+ AppSession.user.getDestCode()
					+ ",'"
					+ escapeSqlText(AppSession.user.getDestName()) + "','"
					+ escapeSqlText(uniqueId) + "',"
					+ flag.getQuantity() + "," + flag.getStatus() + ","
					+ flag.getFlag() + "," + AppSession.user.getMemberNo() + ")";
			databaseHelper.execSql(insertFragmentSql, null);
			// Whole seconds plus 2, stored as milliseconds. Now 1000.7 s gives 1002, saved as
			// 1002000.
			Long dateinfo = (new Date()).getTime() / 1000 + 2;
			prefs = getSharedPreferences("jingwei_dateinfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("dateinfo", dateinfo * 1000);
			editor.putInt("hasScan", 1);
			editor.commit();
			HashMap fragmentMap = new HashMap();
			// The row with the largest id is taken to be the one just inserted. All values are
			// turned into strings for the map saveFragment expects.
			Cursor cursorFragment = databaseHelper
					.query(
							"select id,Longitude,Latitude,SmallPicPath,PhotoDesc,PhotoType,PhotoTime,PhotoAddress,OrgPhotoName,UniqueID,MemberNo,DestCode,DestName from t_fragmentinfo where id=(select max(id) from t_fragmentinfo)",
							null);
			if (cursorFragment != null) {
				if (cursorFragment.moveToFirst()) {
					Double lon = cursorFragment.getDouble(1);
					Double lat = cursorFragment.getDouble(2);
					latestId = cursorFragment.getInt(0) + "";
					fragmentMap.put("id", cursorFragment.getInt(0) + "");
					fragmentMap.put("Longitude", lon + "");
					fragmentMap.put("Latitude", lat + "");
					fragmentMap.put("SmallPicPath", cursorFragment.getString(3));
					fragmentMap.put("PhotoDesc", cursorFragment.getString(4));
					fragmentMap
							.put("PhotoType", cursorFragment.getInt(5) + "");
					fragmentMap.put("PhotoTime", cursorFragment.getString(6));
					fragmentMap.put("PhotoAddress", cursorFragment.getString(7));
					fragmentMap.put("OrgPhotoName", cursorFragment.getString(8));
					fragmentMap.put("UniqueID", cursorFragment.getString(9));
					fragmentMap.put("MemberNo", cursorFragment.getString(10));
					fragmentMap.put("DestCode", cursorFragment.getString(11));
					fragmentMap.put("DestName", cursorFragment.getString(12));
					Log.d("debug", "最新照片：" + cursorFragment.getString(8));
					photoList.add(fragmentMap);
				}
			}
			cursorFragment.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(WriteOneYoujiActivity.this, "亲，照片处理失败",
					Toast.LENGTH_LONG).show();
		} finally {
			Intent activePicServiceIntent = new Intent(); // 定义一个意图
			activePicServiceIntent
					.setAction("com.melvavan.pic.LocalPicServiceStart"); // 设置action属性
			sendBroadcast(activePicServiceIntent);

			runOnUiThread(new TitleUpdateRunnable(this));
		}
	}

	/**
	 * Ends the page timing that onResume starts under the same page name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("游记直拍页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("游记直拍页面");
		MobclickAgent.onResume(this);
	}
}
