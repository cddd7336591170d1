/*
 * Runs a background upload service that turns locally stored travel records into upload jobs and
 * resolves coordinates for photo fragments that have none. Each start command opens the shared
 * database, reads the Wi-Fi upload mode from preferences, builds a fresh `ServiceHandler`, clears
 * `UploadManager`'s pending work, restarts a timer that runs `PeriodicTickTask`, and registers a
 * receiver for connectivity changes and the service's own broadcasts. `uploadTravels` reads travel
 * rows together with their fragments and members, hands each one to `UploadManager`, and flags the
 * row as handed over. `requestMissingLocations` walks fragments that lack coordinates and sends
 * their stored cell and Wi-Fi data to a location resolver, one request every ten seconds.
 */
package com.melvavan.team.pic;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.model.GroupInfo;
import com.melvavan.team.service.location.LocationResolver;
import com.melvavan.team.util.AppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

@SuppressLint("HandlerLeak")
public class DataService extends Service
{
	String tag = "dataService";
	/**
	 * Loaded from the "wifiUpload" preference on every start, defaulting to 1 when the key is
	 * missing; it is static, so it is shared by everything in the process.
	 */
	public static int wifiUploadMode = 1;
	
	private Timer timer = null;
	ServiceHandler handler = null;

	private NetworkChangeReceiver networkReceiver = null;
	public	static	boolean		enabled=true;
	
	boolean		syncing=false;
	boolean ready = true;
	DatabaseHelper database = null;
	UploadThread worker = null;

	/**
	 * Cleared while `requestMissingLocations` is running and set again when it ends, whether it
	 * finishes normally or an exception stops it.
	 */
	boolean scanIdle = true;
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service cannot be bound and only runs through start commands.
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(tag, "onCreate");
		super.onCreate();
	}
	
	/**
	 * The receiver object is created once; on later calls it is unregistered first, so repeated
	 * start commands re-register it instead of registering it twice.
	 */
	private void registerActionReceiver() {
		if (networkReceiver == null)
			networkReceiver = new NetworkChangeReceiver(this);
		else unregisterReceiver(networkReceiver);
		IntentFilter actionFilters = new IntentFilter();
		actionFilters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		actionFilters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		actionFilters.addAction("DataService_uploadScanBroadcast");
		actionFilters.addAction("DataService_uploadSetChange");
		actionFilters.addAction("DataService_uploadBroadcast");
		actionFilters.addAction("DataService_uploadFinishBroadcast");
		registerReceiver(networkReceiver, actionFilters);
	}	

	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy");
		super.onDestroy();
		
		if (worker != null){
			worker.interrupt();
			worker = null;
		}
		if (timer != null)
			timer.cancel();

		unregisterReceiver(networkReceiver);
		networkReceiver = null;		
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		database = DatabaseHelper.getInstance(getApplicationContext());
		database.getDatabase();
		
		SharedPreferences sp = getSharedPreferences("jingwei_config",Context.MODE_PRIVATE);
		if(sp!=null){
			wifiUploadMode = sp.getInt("wifiUpload", 1);
		}
		
		// A new handler is made on every start command, replacing any earlier one.
		handler=new ServiceHandler(this);
		
		UploadManager.clearPending();
		
		// Cancelling the old timer first keeps repeated start commands from stacking several tick
		// tasks.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		ready=true;
		PeriodicTickTask timerTask = new PeriodicTickTask(this);
		// The first tick runs 20 seconds after start, then every 10 seconds.
		timer.schedule(timerTask, 20000, 10000);
		registerActionReceiver();

		// In mode 0 the first message waits for a connected Wi-Fi. In any other mode, any
		// available network is enough.
		if (wifiUploadMode == 0) {
			if (NetworkChangeReceiver.isWifiConnected(this)) {
				handler.sendEmptyMessage(2);
			}
		} else {
			if (isNetworkAvailable(getApplicationContext())) {
				handler.sendEmptyMessage(2);
			}
		}
		Log.i(tag, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}


	private boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}	

	/**
	 * Picks fragments with cell/Wi-Fi data longer than 30 characters, fewer than three earlier
	 * attempts, and coordinates that are zero or null. It asks a fresh resolver about each one.
	 * Because `requestTimes` goes up on every pass, a fragment is tried on at most three runs. The
	 * method is synchronized, so another caller waits for the whole loop, which can last ten
	 * seconds per row.
	 */
	final synchronized void requestMissingLocations()
	{		
		scanIdle = false;
		Cursor cursor = database.query("select id,cellwifiinfo from t_fragmentinfo where (cellwifiinfo<>'' "
						+ " and length(cellwifiinfo)>30 and requestTimes<3) and ((longitude=0 and latitude=0)"
						+"or longitude is null or latitude is null )",null);
		try{			
			ArrayList<HashMap<String, String>> al = null;
			// All rows are copied into maps and the cursor is closed before any resolver is
			// created, so the cursor is not held open during the ten-second sleeps.
			if (cursor != null && cursor.moveToFirst()){
				al = new ArrayList<HashMap<String,String>>();
				HashMap<String, String> map = null;
				while(!cursor.isAfterLast()){
					map=new HashMap<String, String>();
					map.put("id",cursor.getString(0));
					map.put("cellwifiinfo",cursor.getString(1));
					al.add(map);
					cursor.moveToNext();
				}
			}
			if (cursor != null)cursor.close();
			if (al != null && al.size() > 0){
				for (int i = 0; i < al.size(); i++){
					LocationResolver locationResolver = new GoogleLocationListener(this, this);			
					String cellwifiinfo=al.get(i).get("cellwifiinfo");
					// Tags the resolver with the fragment's row id.
					locationResolver.setTempId(al.get(i).get("id"));
					
					if(!cellwifiinfo.equals(""))locationResolver.parseCellWifiJson(cellwifiinfo);

					// The attempt is counted whether or not parsing led to a location.
					String sql="update t_fragmentinfo set requestTimes=requestTimes+1 where id="+al.get(i).get("id");
					database.execSql(sql, (String[])null);
					// Spaces requests ten seconds apart. An interrupt raises an exception here,
					// which ends the loop through the catch block below.
					Thread.sleep(10000);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		scanIdle = true;
	}	

	/**
	 * Copies one `v_fragmentinfo` row into an `OrderInfo`, whose setters do not match the column
	 * names. For example, `FramentID` goes into phone, `OperationType` into selectedIndex, and
	 * `UniqueID` into description. `uploadTravels` relies on this mapping. A null `MemberNo` falls
	 * back to the logged-in user's member number from `AppSession`.
	 */
	private com.melvavan.team.model.OrderInfo buildPhoto(Cursor cursor){
		com.melvavan.team.model.OrderInfo orderInfo = new com.melvavan.team.model.OrderInfo();
		orderInfo.setStartDate(cursor.getString(cursor.getColumnIndex("photoName")));
		orderInfo.setDayCount(cursor.getInt(cursor.getColumnIndex("PhotoType")));
		orderInfo.setOrderCount(cursor.getInt(cursor.getColumnIndex("ID")));
		orderInfo.setRemark(cursor.getString(cursor.getColumnIndex("PhotoPath")));
		orderInfo.setImageUrl(cursor.getString(cursor.getColumnIndex("OrgPhotoName")));
		orderInfo.setSequence(cursor.getInt(cursor.getColumnIndex("IsPublish")));
		orderInfo.setOriginalPrice(cursor.getDouble(cursor.getColumnIndex("Latitude")));
		orderInfo.setPrice(cursor.getDouble(cursor.getColumnIndex("Longitude")));
		if(cursor.getString(cursor.getColumnIndex("MemberNo"))!=null){
			orderInfo.setEndDate(cursor.getString(cursor.getColumnIndex("MemberNo")));
		}else{
			orderInfo.setEndDate(AppSession.user.getMemberNo());
		}
		orderInfo.setSummary(cursor.getString(cursor.getColumnIndex("PhotoAddress")));
		orderInfo.setTitle(cursor.getString(cursor.getColumnIndex("PhotoDesc")));
		orderInfo.setAddress(cursor.getString(cursor.getColumnIndex("PhotoTime")));
		orderInfo.setLevel(cursor.getInt(cursor.getColumnIndex("Source")));
		orderInfo.setStock(cursor.getInt(cursor.getColumnIndex("UploadStatus")));
		orderInfo.setPhone(cursor.getString(cursor.getColumnIndex("FramentID")));
		orderInfo.setContact(cursor.getString(cursor.getColumnIndex("SmallPicPath")));
		orderInfo.setDescription(cursor.getString(cursor.getColumnIndex("UniqueID")));
		orderInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("photoWidth")));
		orderInfo.setStatus(cursor.getInt(cursor.getColumnIndex("photoHeight")));
		orderInfo.setFlag(cursor.getInt(cursor.getColumnIndex("photoDirection")));
		
		orderInfo.setCode(cursor.getString(cursor.getColumnIndex("DestCode")));
		orderInfo.setCategory(cursor.getString(cursor.getColumnIndex("DestName")));
		orderInfo.setName(cursor.getString(cursor.getColumnIndex("CellWifiInfo")));
		
		orderInfo.setSelectedIndex(cursor.getInt(cursor.getColumnIndex("OperationType")));
		
		return orderInfo;
	}
	/**
	 * With flag true, published travels with `UploadStatus` 0 or 1 are picked up again. With
	 * false, only status 0 is used. Each travel becomes a `GroupInfo` carrying its fragments and
	 * member list, is passed to `UploadManager`, and then has its status set to 1.
	 */
	final void uploadTravels(DatabaseHelper database,boolean flag){
		String sql = "select * from t_travelsinfo where ";
		if(flag)sql+="IsPublish=1 and( UploadStatus=0 or UploadStatus=1)";
		else sql+="IsPublish=1 and UploadStatus=0";
		Cursor cursor = database.query(sql,null);
		try {
			if (cursor != null && cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					GroupInfo groupInfo = new GroupInfo();
					groupInfo.setGroupId(cursor.getInt(cursor.getColumnIndex("TravelsID")));
					groupInfo.setAvatar(cursor.getString(cursor.getColumnIndex("LocalPicName")));
					groupInfo.setSummary(cursor.getString(cursor.getColumnIndex("BeginTime")));
					groupInfo.setNotice(cursor.getString(cursor.getColumnIndex("EndTime")));
					groupInfo.setName(cursor.getString(cursor.getColumnIndex("ServerFragmentInfoID")));
					groupInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("MemberNo")));
					groupInfo.setDestination(cursor.getString(cursor.getColumnIndex("PhotoCount")));
					groupInfo.setEndDate(cursor.getString(cursor.getColumnIndex("TravelCover")));
					groupInfo.setGuidePhone(cursor.getString(cursor.getColumnIndex("TravelCoverFrom")));
					
					groupInfo.setStartDate(cursor.getString(cursor.getColumnIndex("TravelDesc")));
					groupInfo.setCity(cursor.getString(cursor.getColumnIndex("travelName")));
					groupInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("IsUpdate")));
					groupInfo.setLocation(cursor.getString(cursor.getColumnIndex("ServerTravelID")));
					groupInfo.setRemark(cursor.getString(cursor.getColumnIndex("CoverUrl")));
					groupInfo.setCheckedIn(cursor.getInt(cursor.getColumnIndex("UploadStatus")));
					groupInfo.setMaxMembers(cursor.getInt(cursor.getColumnIndexOrThrow("TravelStatus")));
					// The travel's `UniqueID` is stored as createdBy and is used just below as the
					// key for its fragments.
					groupInfo.setCreatedBy(cursor.getString(cursor.getColumnIndex("UniqueID")));
					groupInfo.setGuideName(cursor.getString(cursor.getColumnIndex("PublishTime")));
					groupInfo.setType(cursor.getInt(cursor.getColumnIndex("travelsType")));
					groupInfo.setStatus(cursor.getString(cursor.getColumnIndex("DestListName")));
					// The fragment lookup uses the travel's `UniqueID`. The member lookup further
					// down uses its numeric `TravelsID`.
					String tempSql = "select * from v_fragmentinfo where travelsid='"+ groupInfo.getCreatedBy() + "'";
					Cursor c = database.query(tempSql,null);
					try{
						StringBuffer sb=new StringBuffer();
						if (c != null && c.moveToFirst()){
							while(!c.isAfterLast()){
								com.melvavan.team.model.OrderInfo orderInfo = buildPhoto(c);
								// 非空且非"0"的ID以下划线拼接
								if (orderInfo.getPhone() != null && !orderInfo.getPhone().equals("0") && !orderInfo.getPhone().equals("")) {
									sb.append(orderInfo.getPhone()).append("_");
								}
								// 操作类型为1或3，或ID为空时加入列表
								if (orderInfo.getSelectedIndex() == 1 || orderInfo.getSelectedIndex() == 3
										|| orderInfo.getPhone() == null
										|| orderInfo.getPhone().equals("0")|| orderInfo.getPhone().equals(""))
									groupInfo.getMemberList().add(orderInfo);
								c.moveToNext();
							}
							// Server ids "12", "0", "34" build "12_34_", and the trailing
							// underscore is cut off to give "12_34". This overwrites the name
							// taken from `ServerFragmentInfoID`, but only when the travel has at
							// least one fragment row.
							String fragmentsOperid = sb.toString();
							if (!(fragmentsOperid.equals("")))fragmentsOperid = fragmentsOperid.substring(0, fragmentsOperid.length() - 1);
							groupInfo.setName(fragmentsOperid);
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						if(c != null) c.close();
					}
					sql="SELECT TravelsMemberNo FROM t_travelsMemberInfo WHERE travelsid='"+ groupInfo.getGroupId() +"'";
					c=database.query(sql, null);
					try{
						StringBuilder sb=new StringBuilder("");
						if (c != null && c.moveToFirst()){
							while(!c.isAfterLast()){
								sb.append(c.getString(c.getColumnIndex("TravelsMemberNo")));
								sb.append(",");
								c.moveToNext();
							}
							String s=sb.toString();
							// Drops the trailing comma, so members "A" and "B" give "A,B". When
							// there are no member rows, extra is left unset.
							if(s.length()>0)sb.setLength(sb.length()-1);
							
							groupInfo.setExtra(sb.toString());
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						if(c != null) c.close();
					}
					UploadManager.addTravel(groupInfo);
					// Marks the row as handed over, so a later call with flag false skips it.
					database.execSql("update t_travelsinfo set UploadStatus=1 where TravelsID={0}", new String[]{cursor.getString(cursor.getColumnIndex("TravelsID"))});
					cursor.moveToNext();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)cursor.close();
		}
	}	
}
