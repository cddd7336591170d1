/*
 * Keeps the local photo table t_fragmentinfo in step with image files on the device, as a sticky
 * Android service. onCreate prepares paths and the database, starts DataService and a ScanTask,
 * registers a PicCommandReceiver for three broadcast actions, schedules a LocateTimerTask and
 * attaches PicFileObserver watchers to photo directories. syncPhotoLibrary imports photos newer
 * than the last scan time kept in SharedPreferences, while removeMissingPhotos and
 * removePhotoByPath delete rows whose files are gone. prefs, dbHelper and the watcher list are
 * shared by these methods, so onCreate must set prefs and dbHelper before any of them run.
 */
package com.melvavan.team.pic;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.melvavan.team.db.Bootstrapper;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.DirectoryWatcher;
import com.melvavan.team.util.GeoTimeZone;
import com.melvavan.team.util.StorageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

/**
 * 本地媒体服务
 */
@SuppressLint({ "ParserError", "NewApi" })
public class LocalPicService extends Service {
	// Runs the one-shot LocateTimerTask; cancelled and purged in onDestroy.
	Timer cleanTimer = null;
	Timer syncTimer = null;
	// Preferences file jingwei_dateinfo: dateinfo is the last import time in milliseconds, hasScan
	// stays 0 until an import finds photos, and updateDestInfoDate is in seconds.
	SharedPreferences prefs = null;

	private PicCommandReceiver actionReceiver = null;
	MediaChangeObserver mediaObserver = null;
	boolean scanning = false;
	Intent startIntent = null;

	public static int retryLimit = 8;
	DatabaseHelper dbHelper = null;
	boolean running = false;

	// DirectoryWatcher instances currently running; watchDirectory adds to it and stopAllWatchers
	// stops and empties it.
	ArrayList watchers = new ArrayList();

	// Starts a PicFileObserver on path unless an existing watcher's path occurs anywhere inside
	// it. For example, /sdcard/DCIM/Camera is skipped when /sdcard/DCIM is already watched,
	// because indexOf returns 0. Paths that do not exist are ignored, and errors are only printed.
	private void watchDirectory(String path) {
		try {
			for (int i = 0; i < watchers.size(); i++) {
				if (path.indexOf(((DirectoryWatcher) watchers.get(i)).getPath()) > -1)
					return;
			}

			File dir = new File(path);
			if (dir.exists()) {
				DirectoryWatcher watcher = new PicFileObserver(this, path);
				watcher.startWatching();

				watchers.add(watcher);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 通过扫描照片库，发现有新照片时，导入照片库
	private boolean importPhotos(Long startTime) {
		// Returns true when PhotoScanner found at least one photo, even if every one was already
		// stored, and false when the scan gave null or an empty list. Exceptions reach the caller.
		try {
			ArrayList<HashMap<String, String>> fragments = PhotoScanner
					.scanNewPhotos(this, startTime);

			if (fragments != null && fragments.size() > 0) {
				SQLiteDatabase db = dbHelper.getDatabase();

				StringBuffer sql = new StringBuffer();
				for (HashMap<String, String> item : fragments) {
					// 查询照片是否已存在
					int exist = 0;
					Cursor cursor = null;
					try {
						// A photo counts as stored only when both photopath and orgphotoname match
						// a row. A failed query leaves exist at 0, so the photo is inserted.
						String countSql = "select count(*) from t_fragmentinfo where photopath=? and orgphotoname=?";
						cursor = db.rawQuery(countSql, new String[] {
								item.get("photopath").toString(),
								item.get("orgphotoname").toString() });
						if (cursor != null && cursor.moveToFirst())
							exist = cursor.getInt(0);

						cursor.close();
					} catch (Exception ex) {
						// 查询失败时按不存在处理
					} finally {
						if (cursor != null && !cursor.isClosed())
							cursor.close();
					}

					if (exist != 0)
						continue;

					// Each inserted row gets its own UniqueID, built from the current time in
					// milliseconds.
					String uniqueId = StorageUtil.createUniqueId(Long
							.valueOf(new Date().getTime()));

					sql = new StringBuffer();
					sql.append("insert into t_fragmentinfo (photoName,MemberNo,PhotoTime,RealTime,")
							.append("Longitude,Latitude,Source,SmallPicPath,PhotoPath,OrgPhotoName,PhotoAddress,CellWifiInfo,")
							.append("PhotoType,locType,accuracy,DestCode,DestName,UniqueID,photoWidth,photoHeight,photoDirection) values (");
					// Source is fixed at 1 and PhotoType at 0. The 19 placeholders must stay in
					// the same order as the 21 listed columns minus those two, and as the 19
					// arguments passed to execSQL. PhotoTime and RealTime pass through SQLite
					// datetime(), which yields NULL for text it cannot read as a date.
					sql.append("?,?,datetime(?),datetime(?),?,?,1,?,?,?,?,?,0,?,?,?,?,?,?,?,?");
					sql.append(")");

					// 如果获取了地理位置，则使用地理位置获取的时区转换照片时间
					String photoTime;
					// RealTime always takes pdate, so PhotoTime and RealTime differ only when
					// curZoneTime is present.
					if (item.get("curZoneTime") != null)
						photoTime = item.get("curZoneTime");
					else
						photoTime = String.valueOf(item.get("pdate"));
					// 照片宽高
					Object photoWidth;
					// With no width, direction "1" gives 3264 and any other direction gives 1840.
					// The height branch below is the mirror image, so direction 1 stores 3264x1840
					// and others 1840x3264.
					if (item.get("photoWidth") != null
							&& !item.get("photoWidth").equals(""))
						photoWidth = item.get("photoWidth");
					else {
						// 宽高缺失时按方向写死
						if (item.get("photoDirection").equals("1"))
							photoWidth = 3264;
						else
							photoWidth = 1840;
					}
					Object photoHeight;
					if (item.get("photoHeight") != null
							&& !item.get("photoHeight").equals(""))
						photoHeight = item.get("photoHeight");
					else {
						if (item.get("photoDirection").equals("1"))
							photoHeight = 1840;
						else
							photoHeight = 3264;
					}
					// 照片方向
					Object photoDirection;
					// A missing or empty direction is stored as 2.
					if (item.get("photoDirection") != null
							&& !item.get("photoDirection").equals(""))
						photoDirection = item.get("photoDirection");
					else
						photoDirection = 2;

					// String.valueOf turns a missing map entry into the text "null" rather than
					// SQL NULL. locType, accuracy and DestCode are bound as they are, so a missing
					// one binds NULL. Longitude takes the "long" entry and Latitude the "lan"
					// entry.
					db.execSQL(sql.toString(), new Object[] {
							String.valueOf(item.get("photoname")),
							String.valueOf(AppSession.user.getMemberNo()),
							photoTime,
							String.valueOf(item.get("pdate")),
							String.valueOf(item.get("long")),
							String.valueOf(item.get("lan")),
							String.valueOf(item.get("smallpicpath")),
							String.valueOf(item.get("photopath")),
							String.valueOf(item.get("orgphotoname")),
							String.valueOf(item.get("address")),
							String.valueOf(item.get("cellwifiinfo")),
							item.get("locType"),
							item.get("accuracy"),
							// 关联目的地信息
							item.get("DestCode"),
							String.valueOf(item.get("DestName")),
							uniqueId,
							photoWidth,
							photoHeight,
							photoDirection });
				}

				return true;
			}
		} catch (Exception e) {
			throw e;
		}

		return false;
	}

	// 图片文件已不存在时，需要将图库中的相关信息删除
	final void removeMissingPhotos() {
		// Collects the ids of rows with framentid 0 whose file no longer exists into a comma list,
		// then deletes them in one statement. For example, ids 4 and 9 give "4,9," and, after
		// trimming, delete ... where id in (4,9).
		Cursor cursor = null;
		try {
			cursor = dbHelper
					.query("select id,PhotoPath,OrgPhotoName from t_fragmentinfo  where framentid=0 and "

							+ "((PhotoPath<>'' and OrgPhotoName<>'') or (PhotoPath is not null and OrgPhotoName is not null))",
							null);

			String fragments = "";
			if (cursor != null && cursor.moveToFirst()) {

				while (!cursor.isAfterLast()) {

					// The file path is PhotoPath and OrgPhotoName joined with nothing in between,
					// so this relies on PhotoPath ending with a separator.
					String photo_name = cursor.getString(1) + cursor.getString(2);

					if (!photo_name.equals("")) {
						File file = new File(photo_name);
						if (!file.exists()) {
							fragments += cursor.getString(0) + ",";
						}
					}

					cursor.moveToNext();
				}
			}

			cursor.close();

			if (!fragments.equals("")) {
				// Drops the trailing comma left by the loop.
				fragments = fragments.substring(0, fragments.length() - 1);
				// 删除图片记录
				dbHelper.execSql("delete from t_fragmentinfo where id in ("
						+ fragments + ")", null);

				Log.d("debug", "图库同步完毕");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
	}

	// 文件被删除时，清除图库中的相关信息
	final void removePhotoByPath(String tempName) {
		// Removes a deleted file from the library by matching its file name alone. The name is
		// taken out of t_travelsinfo.LocalPicName lists, the thumbnail at smallPicPath is deleted,
		// and then the t_fragmentinfo rows with that orgPhotoName are deleted.
		try {
			// Only the last path segment is kept, so files with the same name in different
			// directories match the same rows.
			String[] temp = tempName.split("/");
			String photoName = temp[temp.length - 1];

			DatabaseHelper dbHelper = DatabaseHelper
					.getInstance(getApplicationContext());

			SQLiteDatabase db = dbHelper.getDatabase();

			// 删除相片识别号
			Cursor cursor = db
					.rawQuery("select TravelsID,LocalPicName from  t_travelsinfo where LocalPicName like ?",
							new String[] { "%" + photoName + "%" });

			try {
				if (cursor != null && cursor.moveToFirst()) {

					while (!cursor.isAfterLast()) {
						String photoList = cursor.getString(1);
						int traveID = cursor.getInt(0);
						// LocalPicName is a |-separated list, and name plus "|" is removed before
						// the bare name. For example, a.jpg|b.jpg|c.jpg without b.jpg becomes
						// a.jpg|c.jpg.
						db.execSQL(
								"update t_travelsinfo set LocalPicName=? where TravelsID=?",
								new Object[] {
										photoList
												.replace(photoName + "|", "")
												.replace(photoName, ""),
										traveID });

						cursor.moveToNext();
					}
				}

				cursor.close();

				cursor = db
						.rawQuery("select smallPicPath from t_fragmentinfo where orgPhotoName=?",
								new String[] { photoName });
				// Only the thumbnail of the first matching row is deleted.
				if (cursor != null && cursor.moveToFirst()) {
					String fileName = cursor.getString(0);
					File fileNameFile = new File(fileName);
					if (fileNameFile.exists())
						fileNameFile.delete();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				cursor.close();
			}

			// 最后删除图库中的数据
			db.execSQL("delete from t_fragmentinfo where orgPhotoName=?",
					new Object[] { photoName });

			Log.d("debug", "删除" + tempName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final void scanPhotoDirs() {
		// Before any import has found photos (hasScan 0), only DCIM and Camera under each storage
		// root are watched, with sdcardPath as the single root when none are known. After that,
		// every distinct directory holding stored photos is also watched, and
		// StorageUtil.storageRoots is replaced with those directories.
		try {
			if (prefs.getInt("hasScan", 0) == 0) {
				if (StorageUtil.storageRoots == null
						|| StorageUtil.storageRoots.size() == 0) {
					StorageUtil.storageRoots = new ArrayList<String>();
					StorageUtil.storageRoots.add(StorageUtil.sdcardPath);
				}

				for (int i = 0; i < StorageUtil.storageRoots.size(); i++) {
					File dir = new File(StorageUtil.storageRoots.get(i)
							+ "/DCIM");
					if (dir.exists()) {
						watchDirectory(StorageUtil.storageRoots.get(i)
								+ "/DCIM");
						Log.d("debug",
								"监控目录："
										+ StorageUtil.storageRoots.get(i)
										+ "/DCIM");
					}

					dir = new File(StorageUtil.storageRoots.get(i) + "/Camera");
					if (dir.exists()) {
						watchDirectory(StorageUtil.storageRoots.get(i)
								+ "/Camera");
						Log.d("debug",
								"监控目录："
										+ StorageUtil.storageRoots.get(i)
										+ "/Camera");
					}
				}

				return;
			}

			for (int i = 0; i < StorageUtil.storageRoots.size(); i++) {
				File dir = new File(StorageUtil.storageRoots.get(i) + "/DCIM");
				if (dir.exists()) {
					watchDirectory(StorageUtil.storageRoots.get(i) + "/DCIM");
					Log.d("debug",
							"监控目录：" + StorageUtil.storageRoots.get(i)
									+ "/DCIM");
				}

				dir = new File(StorageUtil.storageRoots.get(i) + "/Camera");
				if (dir.exists()) {
					watchDirectory(StorageUtil.storageRoots.get(i) + "/Camera");
					Log.d("debug",
							"监控目录：" + StorageUtil.storageRoots.get(i)
									+ "/Camera");
				}
			}

			// 监控图库中已有照片所在的目录
			Cursor cursor = dbHelper
					.query("select distinct photopath from t_fragmentinfo where "
							+ "(photopath is not null and photopath<>'') and photopath not like '%tuanyou/image/' "
							+ "and photopath not like '%cache/%' and photopath not like '%http://%'",
							null);
			if (cursor != null && cursor.moveToFirst()) {
				// storageRoots is cleared only when the query returns rows. Watchers already
				// started on DCIM remain, so child directories found here are skipped by
				// watchDirectory.
				StorageUtil.storageRoots.clear();
				while (!cursor.isAfterLast()) {
					// Paths of three or fewer segments are not watched; for example, /mnt/sdcard/
					// splits into "", mnt and sdcard.
					if (cursor.getString(0).split("/").length > 3) {
						String pathN = cursor.getString(0);
						// Drops the trailing separator so the watched path is the directory
						// itself.
						pathN = pathN.substring(0, pathN.length() - 1);

						Log.d("debug", "监控目录2：" + pathN);
						StorageUtil.storageRoots.add(pathN);
					}

					cursor.moveToNext();
				}

				for (int i = 0; i < StorageUtil.storageRoots.size(); i++) {
					watchDirectory((String) StorageUtil.storageRoots.get(i));
				}
			}

			if (cursor != null)
				cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Stops every non-null watcher and empties the list, so watchDirectory can add the same paths
	// again.
	final void stopAllWatchers() {
		for (int i = 0; i < watchers.size(); i++) {
			if (watchers.get(i) != null)
				((DirectoryWatcher) watchers.get(i)).stopWatching();
		}

		watchers.clear();
	}

	// Imports photos taken since the last recorded scan. synchronized makes concurrent calls run
	// one after another.
	public synchronized void syncPhotoLibrary() {
		// sdcardAvailable is true only while this import runs and is reset at the end, even after
		// an error.
		StorageUtil.sdcardAvailable = true;

		try {
			Long date0 = prefs.getLong("dateinfo", 0);
			Log.d("cola", "dateinfo==" + date0);

			// Until an import has found photos, the saved date is ignored and the start falls back
			// to the newest stored PhotoTime. For an empty table that start is 0, which means
			// everything is scanned.
			if (prefs.getInt("hasScan", 0) == 0)
				date0 = 0L;

			if (date0 == 0) {
				Cursor cursor = dbHelper
						.query("select ifnull(max(PhotoTime),0) from t_fragmentinfo",
								null);
				if (cursor != null && cursor.moveToFirst()) {
					String maxTime = cursor.getString(0);

					if ("0".equals(maxTime))
						date0 = 0L;
					else {
						// The stored PhotoTime text is parsed in the device's default time zone
						// into milliseconds.
						date0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.parse(maxTime).getTime();
						Log.d("debug", maxTime + "  " + date0);
					}
				}
			}

			// Taken before importing, so the next call starts from the moment this scan began.
			long date1 = new Date().getTime();

			// dateinfo and hasScan are saved only when photos were found; otherwise the same start
			// time is used again next call.
			if (importPhotos(date0)) {
				SharedPreferences.Editor edit = prefs.edit();
				edit.putLong("dateinfo", date1);
				// 全量扫描
				edit.putInt("hasScan", 1);
				edit.commit();

				Log.d("debug", "结束扫描媒体库");
			} else {
				Log.d("debug", "没有图片或扫描媒体库出错");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		StorageUtil.sdcardAvailable = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service is driven by start intents and
		// broadcasts.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 设置前台服务
		startForeground(0, null);

		prefs = getSharedPreferences("jingwei_dateinfo", MODE_PRIVATE);

		// 初始化目录相关路径
		if (StorageUtil.appDir.equals("")) {
			StorageUtil.initPaths();

			// 创建所需目录
			StorageUtil.createDirs();
		}
		// Cleared here; syncPhotoLibrary sets it only for the length of an import.
		StorageUtil.sdcardAvailable = false;

		try {
			dbHelper = DatabaseHelper.getInstance(getApplicationContext());
			// Fewer than two tables in sqlite_master, or no result at all, means the schema is
			// missing, so the helper is closed and Bootstrapper rebuilds the database.
			Cursor cursor = dbHelper
					.query("select count(*) from sqlite_master where type='table'",
							null);
			if (cursor != null && cursor.moveToFirst()) {
				// 表不足时重建数据库
				if (cursor.getInt(0) < 2) {
					dbHelper.close();

					Bootstrapper bs = new Bootstrapper(getApplicationContext());
					Bootstrapper.reset();
					bs.init();
				}
			} else {
				dbHelper.close();

				Bootstrapper bs = new Bootstrapper(getApplicationContext());
				Bootstrapper.reset();
				bs.init();
			}

			if (cursor != null)
				cursor.close();

			// 载入时区偏移数据
			GeoTimeZone.loadOffsetData(this);
			// 载入默认时区数据
			GeoTimeZone.loadTimeZones(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Intent dataServiceIntent = new Intent();
			dataServiceIntent.setClass(this, DataService.class);
			startService(dataServiceIntent);

			// updateDestInfoDate is kept in seconds, so the current time is divided by 1000 to
			// compare like with like.
			Long destDate = prefs.getLong("updateDestInfoDate", 0);
			Long date1 = Long.valueOf(new Date().getTime() / 1000);

			ScanTask c = new ScanTask(this);
			c.execute();

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.melvavan.pic.LocalPicService");
			filter.addAction("com.melvavan.plugin.coordsLocation");
			filter.addAction("com.melvavan.pic.LocalPicServiceStart");

			// On a repeated onCreate, the existing receiver is unregistered before the same object
			// is registered again.
			if (actionReceiver == null)
				actionReceiver = new PicCommandReceiver(this);
			else
				unregisterReceiver(actionReceiver);

			registerReceiver(actionReceiver, filter);

			cleanTimer = new Timer();
			syncTimer = new Timer();

			// LocateTimerTask runs once, 20 seconds after creation.
			cleanTimer.schedule(new LocateTimerTask(this), 20 * 1000);

			// 清除原有监测图片的变量后重新开始监测
			stopAllWatchers();

			// 扫描照片目录
			scanPhotoDirs();

			// Destination info is refreshed when the table is empty, when no update date is
			// stored, or when more than 864000 seconds (10 days) have passed; a gap of 900000
			// seconds triggers it. The empty-table case uses plain execute, which on API 11 and
			// later waits behind ScanTask. The other branches use the thread pool there.
			Cursor cursor = dbHelper.query(
					"select count(*) from t_destinationinfo", null);
			if (cursor != null && cursor.moveToFirst()) {
				int destCount = cursor.getInt(0);
				// 当前一个目的地也没有
				if (destCount == 0) {
					UpdateDestInfoTask ud = new UpdateDestInfoTask(this);
					ud.execute();
				} else if (destDate == 0) {
					UpdateDestInfoTask ud = new UpdateDestInfoTask(this);
					if (Build.VERSION.SDK_INT >= 11)
						ud.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						ud.execute();
				} else {
					// 间隔超10天再次更新
					if (date1 - destDate > 10 * 24 * 3600) {

						UpdateDestInfoTask ud = new UpdateDestInfoTask(this);
						if (Build.VERSION.SDK_INT >= 11)
							ud.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else
							ud.execute();
					}
				}

				cursor.close();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the timer, watchers, database, receiver and any media observer, then starts the
		// service again so it keeps running.
		super.onDestroy();

		if (cleanTimer != null) {
			cleanTimer.cancel();
			cleanTimer.purge();
		}

		stopAllWatchers();

		if (dbHelper != null)
			dbHelper.close();

		unregisterReceiver(actionReceiver);
		actionReceiver = null;

		if (mediaObserver != null)
			getContentResolver().unregisterContentObserver(mediaObserver);

		// 结束时重新开始服务
		startService(new Intent(getBaseContext(), LocalPicService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	Handler handler = new LocalPicHandler(this);
}
