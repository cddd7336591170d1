/*
 * Opens and maintains one SQLite database for the app through a process-wide singleton built on
 * SqliteHelperBase at schema version 29, with the file kept under Bootstrapper.basePath. onUpgrade
 * runs version steps in ascending order, each guarded by "oldVersion below N", so a device several
 * versions behind runs every step it missed in sequence. Once open, callers use execSql, query,
 * replaceRow, saveOrUpdate and deleteObject. These share one lazily opened connection and an
 * EntityDao bound to it, and reopen both through getDatabase whenever the connection is null or
 * closed. SQL text may carry ? placeholders bound by SQLite or {0}..{n} tokens replaced as text by
 * bindArgs.
 */
package com.melvavan.team.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.chat2.DateUtils;

import java.io.File;
import java.util.Random;

public class DatabaseHelper extends SqliteHelperBase {
	/**
	 * Created on the first getInstance call and never replaced afterwards, so every caller shares
	 * the same helper and connection.
	 */
	private static DatabaseHelper instance = null;
	/**
	 * Copied from Bootstrapper when the class loads and again on each getInstance call; the
	 * constructor reads it only when the single instance is built.
	 */
	public static String dbName = Bootstrapper.dbName;
	/**
	 * Overwritten by every getInstance call, so it holds the context from the most recent caller.
	 */
	private static Context context = null;
	/**
	 * Shared connection for all query and write methods; null until first use and reopened
	 * whenever found closed.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Must always wrap the current database object; getDatabase and the entity methods rebuild it
	 * after a reopen so it never points at a closed connection.
	 */
	private EntityDao dao = null;

	/**
	 * Package-private, so code outside the package gets the helper through getInstance; the
	 * version 29 passed here is the target that drives onUpgrade.
	 */
	DatabaseHelper(Context context) {
		super(context, dbName, null, 29);
	}

	/**
	 * Synchronized so two threads cannot both see a null instance and build two helpers; a context
	 * passed on later calls is stored but does not rebuild the existing helper.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		DatabaseHelper.context = context;
		DatabaseHelper.dbName = Bootstrapper.dbName;
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * Creates no tables, so in this class only onUpgrade shapes the schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, final int newVersion) {
		Log.d("debug", "Sqlite库版本号：" + oldVersion + "-->" + newVersion);
		// Nothing runs unless the stored version is below the target; every block below compares
		// only against oldVersion.
		if (oldVersion < newVersion) {
			// Rewrites the separators in every stored phototime from slashes to dashes, e.g.
			// "a/b/c" becomes "a-b-c", updating row by row by id.
			if (oldVersion < 3) {
				// 修改原有线路时间的存储格式
				Cursor pathCursor = db.rawQuery(
						"select id,phototime from t_fragmentinfo", null);
				// The finally block closes the cursor even when an update in the loop throws.
				try {
				if (pathCursor != null && pathCursor.moveToFirst()) {
					while (!pathCursor.isAfterLast()) {
						String phototime = pathCursor.getString(1);
						Log.d("debug", phototime);
						int id = pathCursor.getInt(0);
						phototime = phototime.replaceAll("/", "-");
						Log.d("debug", phototime);
						db.execSQL("update t_fragmentinfo set phototime=? where id=?",
								new Object[] { phototime, id });
						pathCursor.moveToNext();
					}
				}
				} finally {
					if (pathCursor != null)
						pathCursor.close();
				}
			}
			
			// Has its own try, so a failure here (such as the column already existing) is only
			// printed and the later steps still run; the update then sets every existing row to 0.
			if (oldVersion < 5) {
				try {
					db.execSQL("alter table t_travelsinfo add column  TravelStatus int(1) default 0");
					db.execSQL("update t_travelsinfo set TravelStatus=0");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Every later step shares this try, so any failure is printed and then rethrown to the
			// caller instead of being skipped.
			try {
				// Prefixes smallpicpath with "/" when it lacks one, e.g. "img/a.jpg" becomes
				// "/img/a.jpg"; null or empty paths are left as they are. Adds CellWifiInfo only
				// after the loop.
				if (oldVersion < 7) {
					Cursor pathCursor = db.rawQuery(
							"select id,smallpicpath from t_fragmentinfo", null);
					if (pathCursor != null && pathCursor.moveToFirst()) {
						while (!pathCursor.isAfterLast()) {
							String phototime = pathCursor.getString(1);
							// 取首字母，看是否有“/”
							if (phototime != null && phototime.length() > 0 && !phototime.startsWith("/")) {
								phototime = "/" + phototime;
								int id = pathCursor.getInt(0);
								db.execSQL("update t_fragmentinfo set smallpicpath=? where id=?",
										new Object[] { phototime, id });
							}
							pathCursor.moveToNext();
						}			
					}
					// Closed here rather than in a finally block, so an exception inside the loop
					// leaves this cursor open while the outer catch rethrows.
					pathCursor.close();
					// 增加字段
					db.execSQL("alter table t_fragmentinfo add column  CellWifiInfo varchar ");
				}
				if (oldVersion < 9) {
					db.execSQL("alter table t_travelsinfo add column  TravelsTime int default 0");
				}
				// SQLite evaluates every SET expression against the row's old values, so one
				// statement swaps the pair, e.g. longitude 31.2 and latitude 121.5 become 121.5
				// and 31.2; rows with longitude >= latitude are untouched.
				if (oldVersion < 10) {
					// 交换原先库中颠倒的经纬度
					db.execSQL("update t_fragmentinfo set longitude=latitude,latitude=longitude where longitude<latitude");
				}
				// Looks the table up in sqlite_master and creates it only when no row comes back,
				// so an existing t_destinationinfo is kept.
				if (oldVersion < 11) {
					Cursor cur = db
							.rawQuery(
									"select  * from sqlite_master where name='t_destinationinfo'",
									null);
					int count = 0;
					if (cur != null) {
						count = cur.getCount();
						cur.close();
					}
					if (count == 0) {
						db.execSQL("Create  TABLE t_destinationinfo( "
								+ "[DestCode] integer PRIMARY KEY "
								+ ",[DestName] TEXT " + ",[DestFullName] TEXT "
								+ ",[DestEnglishName] TEXT "
								+ ",[DestEnglishShort] TEXT "
								+ ",[DestDesc] TEXT " + ",[DestWords] TEXT "
								+ ",[DestKind] TEXT "
								+ ",[ParentDestCode] integer "
								+ ",[DestPhotoPath] TEXT "
								+ ",[DestPhotoFile] TEXT "
								+ ",[DestInfoUrl] TEXT "
								+ ",[DestHot] real DEFAULT 0 "
								+ ",[TravelsCount] integer DEFAULT 0 "
								+ ",[PhotoCount] integer DEFAULT 0 "
								+ ",[VisitorCount] integer DEFAULT 0 "
								+ ",[LongitudeList] TEXT "
								+ ",[LatitudeList] TEXT "
								+ ",[DestFlag] integer DEFAULT 0 "
								+ ",[DestAirPlace] real "
								+ ",[DestAroundRange] real "
								+ ",[DestCenterLng] real DEFAULT (0.000000) "
								+ ",[DestCenterLat] real DEFAULT (0.000000) "
								+ ",[DestStatus] integer DEFAULT 0 " + ") ");
					}
				}
				// Drops and recreates t_destinationinfo with the same column list, so any rows it
				// held are discarded.
				if (oldVersion < 12) {
					db.execSQL("drop table  t_destinationinfo");
					db.execSQL("Create  TABLE t_destinationinfo( "
							+ "[DestCode] integer PRIMARY KEY "
							+ ",[DestName] TEXT " + ",[DestFullName] TEXT "
							+ ",[DestEnglishName] TEXT "
							+ ",[DestEnglishShort] TEXT " + ",[DestDesc] TEXT "
							+ ",[DestWords] TEXT " + ",[DestKind] TEXT "
							+ ",[ParentDestCode] integer "
							+ ",[DestPhotoPath] TEXT " + ",[DestPhotoFile] TEXT "
							+ ",[DestInfoUrl] TEXT "
							+ ",[DestHot] real DEFAULT 0 "
							+ ",[TravelsCount] integer DEFAULT 0 "
							+ ",[PhotoCount] integer DEFAULT 0 "
							+ ",[VisitorCount] integer DEFAULT 0 "
							+ ",[LongitudeList] TEXT " + ",[LatitudeList] TEXT "
							+ ",[DestFlag] integer DEFAULT 0 "
							+ ",[DestAirPlace] real "
							+ ",[DestAroundRange] real "
							+ ",[DestCenterLng] real DEFAULT (0.000000) "
							+ ",[DestCenterLat] real DEFAULT (0.000000) "
							+ ",[DestStatus] integer DEFAULT 0 ) ");
				}
				if(oldVersion < 13){
					db.execSQL("Create  TABLE t_travelsdetail(" +
							"[TravelsDetailID] int," +
							"[TravelsID] int," +
							"[FragmentID] int," +
							"[PhotoDesc] varchar," +
							"[PublishTime] datetime," +
							"[IsPublish] int DEFAULT 0," +
							"[UploadStatus] int DEFAULT 0, " +
							"Primary Key(TravelsDetailID))");
				}
				if(oldVersion < 14){
					db.execSQL("alter table t_travelsinfo add column  UniqueID varchar ");
				}
				if(oldVersion < 15){
						db.execSQL("alter table t_fragmentinfo add column  locType int default -1 ");
						db.execSQL("alter table t_fragmentinfo add column  accuracy decimal default -1 ");
						db.execSQL("alter table t_fragmentinfo add column  UniqueID varchar ");
				}
				if(oldVersion < 16){
					db.execSQL("alter table t_fragmentinfo add column  DestCode int default 1 ");
					
					db.execSQL("alter table t_fragmentinfo add column  DestName varchar ");
				}
				if(oldVersion < 17){
					db.execSQL("alter table t_fragmentinfo add column  photoWidth int default 0 ");
					
					db.execSQL("alter table t_fragmentinfo add column  photoHeight int default 0 ");
					
					db.execSQL("alter table t_fragmentinfo add column  photoDirection int default 0 ");
				}
				if(oldVersion < 18){
					db.execSQL("alter table t_fragmentinfo add column  requestTimes int default 0 ");
				}
				// Rebuilds four tables by copy and rename: create a _bak table with the new column
				// types, copy rows, drop the old table, then rename. "insert ... select *" copies
				// by position, so each old table must have the same column count and order as its
				// _bak definition or the insert fails.
				if(oldVersion < 19){
					try{
						// Nested inside the upgrade so that all four rebuilds commit together or
						// not at all.
						db.beginTransaction();
						db.execSQL("DROP TABLE IF EXISTS t_TravelsDetail_bak;");
						db.execSQL("Create TABLE t_TravelsDetail_bak("+
									        "[TravelsDetailID] varchar(20) ," +
									        "[TravelsID] varchar(20) ," +
									        "[FragmentID] varchar(20) ," +
									        "[PhotoDesc] varchar ," +
									        "[PublishTime] datetime ," +
									        "[IsPublish] int DEFAULT 0 ," +
									        "[UploadStatus] int DEFAULT 0 , " +
									        "Primary Key(TravelsDetailID) ); ");
						db.execSQL("insert into t_TravelsDetail_bak select * from t_TravelsDetail; ");
						db.execSQL("Drop Table t_TravelsDetail; ");
						// SQLite table names are case-insensitive, so the lower-case name here
						// matches the t_TravelsDetail name used above and the t_travelsdetail name
						// used by later steps.
						db.execSQL("Alter Table t_TravelsDetail_bak Rename To t_travelsdetail; ");
					    
						db.execSQL("DROP TABLE IF EXISTS t_fragmentinfo_bak;");
					    db.execSQL("Create TABLE t_fragmentinfo_bak(" +
						        "[CellWifiInfo] varchar ," +
						        "[PublishTime] datetime ," +
						        "[RealTime] datetime ," +
						        "[ID] INTEGER PRIMARY KEY AUTOINCREMENT ," +
						        "[photoName] varchar(64) ," +
						        "[MemberNo] varchar(20) ," +
						        "[PhotoType] tinyint(4) ," +
						        "[PhotoDesc] varchar(1024) ," +
						        "[PhotoTime] datetime ," +
						        "[Longitude] decimal(10,6) DEFAULT 0 ," +
						        "[Latitude] decimal(9,6) DEFAULT 0 ," +
						        "[UploadStatus] int(1) DEFAULT 0 ," +
						        "[FramentID] varchar(20) DEFAULT 0 ," +
						        "[Source] int(1) DEFAULT 0 ," +
						        "[PhotoPath] varchar(200) ," +
						        "[SmallPicPath] varchar(200) ," +
						        "[IsPublish] int(1) DEFAULT 0 ," +
						        "[OrgPhotoName] varchar(64) ," +
						        "[PhotoAddress] varchar(100) ," +
						        "[locType] int DEFAULT -1 ," +
						        "[accuracy] decimal DEFAULT -1 ," +
						        "[UniqueID] varchar(50) ," +
						        "[DestCode] int DEFAULT 1 ," +
						        "[DestName] varchar ," +
						        "[photoWidth] int DEFAULT 0 ," +
						        "[photoHeight] int DEFAULT 0 ," +
						        "[photoDirection] int DEFAULT 0 ," +
						        "[requestTimes] int DEFAULT 0 );");
					    
					    db.execSQL("insert into t_fragmentinfo_bak select * from t_fragmentinfo; ");
					    db.execSQL("Drop Table t_fragmentinfo; ");
						db.execSQL("Alter Table t_fragmentinfo_bak Rename To t_fragmentinfo; ");
						
						db.execSQL("DROP TABLE IF EXISTS t_travelsinfo_bak;");
						db.execSQL("Create TABLE t_travelsinfo_bak("+
								"[TravelStatus] int(1) DEFAULT 0 ," +
							    "[TravelsID] INTEGER PRIMARY KEY AUTOINCREMENT ," +
							    "[ServerFragmentInfoID] varchar(256) ," +
							    "[LocalPicName] varchar ," +
							    "[MemberNo] varchar(20) ," +
							    "[travelName] varchar(50) ," +
							    "[TravelDesc] varchar(256) ," +
							    "[TravelCover] varchar(20) ," +
							    "[TravelCoverFrom] int(1) ," +
							    "[PublishTime] datetime ," +
							    "[PhotoCount] int(11) DEFAULT 0 ," +
							    "[BeginTime] datetime ," +
							    "[EndTime] datetime ," +
							    "[ServerTravelID] varchar(20) DEFAULT 0 ," +
							    "[IsPublish] int(1) DEFAULT 0 ," +
							    "[IsUpdate] int(1) DEFAULT 0 ," +
							    "[CoverUrl] varchar(256) ," +
							    "[UploadStatus] int(1) DEFAULT 0 ," +
							    "[TravelsTime] int DEFAULT 0 ," +
							    "[UniqueID] varchar(50) );");
					    db.execSQL("insert into t_travelsinfo_bak select * from t_travelsinfo; ");
					    db.execSQL("Drop Table t_travelsinfo; ");
					    db.execSQL("Alter Table t_travelsinfo_bak Rename To t_travelsinfo; ");
					    
					    db.execSQL("DROP TABLE IF EXISTS T_MemberInfo_bak;");
					    db.execSQL("Create TABLE T_MemberInfo_bak("+
							    "[MemberNo] varchar(20) NOT NULL ,"+
							    "[MemberID] varchar(50) NOT NULL ,"+
							    "[MemberName] varchar(50) NOT NULL ,"+
							    "[MemberPwd] varchar(16) NOT NULL ,"+
							    "[MemberPhoto] varchar(256) ,"+
							    "[MemberSign] varchar(512) , "+
							    "Primary Key(MemberNo) ); ");
					    db.execSQL("insert into T_MemberInfo_bak select * from T_MemberInfo; ");
					    db.execSQL("Drop Table T_MemberInfo; ");
					    db.execSQL("Alter Table T_MemberInfo_bak Rename To T_MemberInfo; ");
					    
					    // Reached only if every statement above succeeded; otherwise
					    // endTransaction rolls the whole rebuild back and the rethrown exception
					    // reaches the outer catch.
					    db.setTransactionSuccessful();
					}catch(Exception e){
						e.printStackTrace();
						throw e;
					}finally{
						db.endTransaction();
					}
				    
				}
				// Adds OperationType and then creates a view joining fragments to travel details
				// on fragment uniqueid = detail FragmentID. It then drops and recreates
				// t_travelsdetail with int columns, which empties it; the view refers to the table
				// by name, so it reads the new table.
				if(oldVersion < 20)
				{
					db.execSQL("alter table t_fragmentinfo add column  OperationType int default 0 ");
					
					db.execSQL("CREATE VIEW v_fragmentinfo AS select b.TravelsID,b.IsPublish,b.PublishTime,b.PhotoDesc,b.UploadStatus "
							+ ",a.UploadStatus as fragmentUploadStatus, a.CellWifiInfo, a.RealTime, a.ID,a.photoName,a"
							+ ".MemberNo, a.PhotoType,a.PhotoTime,a.Longitude , a.Latitude,a.FramentID"
							+ " , a.Source, a.PhotoPath,a.SmallPicPath, a.OrgPhotoName, a.PhotoAddress ,a.locType,a.accuracy ,"
							+ "a.UniqueID, a.DestName, a.DestCode, a.photoWidth, a.photoHeight,a.photoDirection ,a.OperationType from t_fragmentinfo a,t_travelsdetail b "
							+ "where a.uniqueid=b.FragmentID");
					
					db.execSQL("drop table IF EXISTS t_travelsdetail");
					db.execSQL("Create  TABLE t_travelsdetail(" +
							"[TravelsDetailID] int," +
							"[TravelsID] int," +
							"[FragmentID] int," +
							"[PhotoDesc] varchar," +
							"[PublishTime] datetime," +
							"[IsPublish] int DEFAULT 0," +
							"[UploadStatus] int DEFAULT 0, " +
							"Primary Key(TravelsDetailID))");
				}				
				// There is no step guarded by 21. IF NOT EXISTS makes both chat table creations
				// no-ops when the tables already exist.
				if(oldVersion < 22)	
				{
					db.execSQL("Create  TABLE IF NOT EXISTS chatRecord("
							+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "[username] text,"
							+ "[msg] text,"
							+ "[sendTime] text,"
							+ "[inOrOut] text,"
							+ "[friend] text,"
							+ "[whosRecord] text)");
					
					db.execSQL("CREATE TABLE  IF NOT EXISTS groupchatRecord( "
							+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "username text , "
							+ "msg text , "
							+ "sendTime text , "
							+ "inOrOut text,"
							+ "friend text,whosRecord text,"
							+ "room text,"
							+ "friendUserName text)");
					
				}
				if (oldVersion < 23) {
					db.execSQL("CREATE TABLE  IF NOT EXISTS friendRoomChat([_id] integer PRIMARY KEY AUTOINCREMENT,[name] varchar  ,[memberNo] varchar ,[roomid] varchar                       ,[entityId] varchar                     ,[nickname] varchar                     ,[chatType] varchar                     ,[iconUrl] varchar                      ,[chatTime] varchar                     ,[lastMsgTime] varchar                  ,[lastChatContent] varchar              ,[roomOwner] varchar                    ,[msgCount] int                         ,[imgHead] binary                       ,[nickNameUser] varchar                 ,[subject] varchar                      )");
					
					// The unique index on (name, memberNo) makes a plain insert of a second row
					// with the same pair fail; replaceRow would replace the old row instead.
					db.execSQL("CREATE UNIQUE INDEX [idx_friendRoomchat] On [friendRoomChat] ([name] ,[memberNo] )");
				}
				if (oldVersion < 24) {
					// Needs t_printorderinfo to exist already; if it does not, the exception is
					// rethrown by the outer catch.
					db.execSQL("alter table t_printorderinfo add column ordersNo varchar default ''");
				}
				if (oldVersion < 25) {
					db.execSQL("CREATE TABLE IF NOT EXISTS t_browse_record ("
							+ " [sqliteId] integer PRIMARY KEY AUTOINCREMENT "
							+ ",[uniqueId] varchar(36) NOT NULL"
							+ ",[memberNo] varchar(20) NOT NULL"
							+ ",[publishTime] datetime NOT NULL "
							+ ",[isRead] int DEFAULT 0 )");
				}
				// Order matters here. msgId must exist before migrateGroupChatRecords writes it,
				// and the duplicates and nulls must be gone before the unique index is created, or
				// CREATE UNIQUE INDEX fails.
				if (oldVersion < 26) {
					db.execSQL("alter table groupchatRecord add column msgId text");
					migrateChatRecords(db);
					migrateGroupChatRecords(db);
					// Among rows that share a msgId, deletes every row except the lowest _id, e.g.
					// _id 4, 7 and 9 with the same msgId leave only 4. A null msgId group has
					// count(msgId) 0, so those rows are not touched here.
					db.execSQL("delete from groupchatRecord where _id in (select _id from groupchatRecord group by msgId  having count(msgId) > 1) and  _id not in (select min(_id) from groupchatRecord group by msgId  having count(msgId)>1) ");
					// Removes rows whose migration failed and left msgId unset, since the unique
					// index follows.
					db.execSQL("delete from groupchatRecord where msgId is null");
					db.execSQL("CREATE UNIQUE INDEX [idx_groupchatRecord_msgId] On [groupchatRecord] ([msgId])");
				}
				if (oldVersion < 27) {
					db.execSQL("alter table t_travelsinfo add column DestListCode varchar default ''");
					db.execSQL("alter table t_travelsinfo add column DestListName varchar default ''");
				}
				if (oldVersion < 28)
				{
					db.execSQL("CREATE TABLE `t_areaphoneinfo` ("
							+"`AreaPhoneID` int(11) NOT NULL  "
							+",`AreaPhoneCode` varchar(16) NOT NULL "
							+", `AreaPhoneName` varchar(32) NOT NULL "
							+",`AreaPhoneEnglishName` varchar(50) DEFAULT NULL "
							+",`AreaPhoneEnglishShort` varchar(10) DEFAULT NULL "
							+",`AreaPhoneStatus` tinyint(4) NOT NULL DEFAULT '0' "
							+",`AreaPhoneOrder` varchar(2) DEFAULT NULL "
							+",PRIMARY KEY (`AreaPhoneID`))");
					// Each entry is a raw VALUES list (id, code, name, pinyin, short form, status,
					// order) pasted into the INSERT below; the strings must stay valid SQL
					// literals.
					String[] sqls = {
							 "1, '60', '马来西亚', 'malaixiya', 'mlxy', 0, NULL"
							,"2, '63', '菲律宾', 'feilvbin', 'flb', 0, NULL"
							,"3, '66', '泰国', 'taiguo', 'tg', 0, NULL"
							,"4, '81', '日本', 'riben', 'rb', 0, NULL"
							,"5, '84', '越南', 'yuenan', 'yn', 0, NULL"
							,"6, '852', '香港', 'xianggang', 'xg', 0, NULL"
							,"7, '855', '柬埔寨', 'jianpuzai', 'jpz', 0, NULL"
							,"8, '86', '中国', 'zhongguo', 'zg', 0, NULL"
							,"9, '91', '印度', 'yindu', 'yd', 0, NULL"
							,"10, '95', '缅甸', 'miandian', 'md', 0, NULL"
							,"11, '975', '不丹', 'budan', 'bd', 0, NULL"
							,"12, '977', '尼泊尔', 'niboer', 'nbe', 0, NULL"
							,"13, '62', '印度尼西亚', 'yindunixiya', 'ydnxy', 0, NULL"
							,"14, '65', '新加坡', 'xinjiapo', 'xjp', 0, NULL"
							,"15, '82', '韩国', 'hanguo', 'hg', 0, NULL"
							,"16, '853', '澳门', 'aomen', 'am', 0, NULL"
							,"17, '856', '老挝', 'laowo', 'lw', 0, NULL"
							,"18, '886', '台湾', 'taiwan', 'tw', 0, NULL"
							,"19, '90', '土耳其', 'tuerqi', 'teq', 0, NULL"
							,"20, '94', '斯里兰卡', 'sililanka', 'sllk', 0, NULL"
							,"21, '7', '俄罗斯', 'eluosi', 'els', 0, NULL"
							,"22, '31', '荷兰', 'helan', 'hl', 0, NULL"
							,"23, '33', '法国', 'faguo', 'fg', 0, NULL"
							,"24, '352', '卢森堡', 'lusenbao', 'lsb', 0, NULL"
							,"25, '354', '冰岛', 'bingdao', 'bd', 0, NULL"
							,"26, '356', '马耳他', 'maerta', 'met', 0, NULL"
							,"27, '358', '芬兰', 'fenlan', 'fl', 0, NULL"
							,"28, '336', '匈牙利', 'xiongyali', 'xyl', 0, NULL"
							,"29, '338', '南斯拉夫', 'nansilafu', 'nslf', 0, NULL"
							,"30, '40', '罗马尼亚', 'luomaniya', 'lmny', 0, NULL"
							,"31, '44', '英国', 'yingguo', 'yg', 0, NULL"
							,"32, '46', '瑞典', 'ruidian', 'rd', 0, NULL"
							,"33, '48', '波兰', 'bolan', 'bl', 0, NULL"
							,"34, '30', '希腊', 'xila', 'xl', 0, NULL"
							,"35, '32', '比利时', 'bilishi', 'bls', 0, NULL"
							,"36, '34', '西班牙', 'xibanya', 'xby', 0, NULL"
							,"37, '351', '葡萄牙', 'putaoya', 'ptl', 0, NULL"
							,"38, '353', '爱尔兰', 'aierlan', 'ael', 0, NULL"
							,"39, '355', '阿尔巴尼亚', 'aerbaniya', 'aebny', 0, NULL"
							,"40, '357', '塞浦路斯', 'saipulusi', 'spls', 0, NULL"
							,"41, '359', '保加利亚', 'baojialiya', 'bjly', 0, NULL"
							,"42, '349', '德国', 'deguo', 'dg', 0, NULL"
							,"43, '39', '意大利', 'yidali', 'ydl', 0, NULL"
							,"44, '41', '瑞士', 'ruishi', 'rs', 0, NULL"
							,"45, '43', '奥地利', 'aodili', 'adl', 0, NULL"
							,"46, '45', '丹麦', 'danmai', 'dm', 0, NULL"
							,"47, '47', '挪威', 'nuowei', 'nw', 0, NULL"
							,"48, '20', '埃及', 'aiji', 'aj', 0, NULL"
							,"49, '27', '南非', 'nanfei', 'nf', 0, NULL"
							,"50, '248', '塞舌尔', 'saisheer', 'sse', 0, NULL"
							,"51, '254', '肯尼亚', 'kenniya', 'kny', 0, NULL"
							,"52, '1', '美国', 'meiguo', 'mg', 0, NULL"
							,"53, '1', '加拿大', 'jianada', 'jnd', 0, NULL"
							,"54, '52', '墨西哥', 'moxige', 'mxg', 0, NULL"
							,"55, '54', '阿根廷', 'agenting', 'agt', 0, NULL"
							,"56, '56', '智利', 'zhili', 'zl', 0, NULL"
							,"57, '51', '秘鲁', 'milu', 'ml', 0, NULL"
							,"58, '53', '古巴', 'guba', 'gb', 0, NULL"
							,"59, '55', '巴西', 'baxi', 'bx', 0, NULL"
							,"60, '61', '澳大利亚', 'aodaliya', 'adly', 0, NULL"
							,"61, '64', '新西兰', 'xinxilan', 'xxl', 0, NULL" };
					// Runs one INSERT per entry, so the table receives exactly sqls.length rows.
					for(int i = 0; i < sqls.length; i++){
						db.execSQL("INSERT INTO `t_areaphoneinfo` (`AreaPhoneID`, `AreaPhoneCode`, `AreaPhoneName`, `AreaPhoneEnglishName`, `AreaPhoneEnglishShort`, `AreaPhoneStatus`, `AreaPhoneOrder`) VALUES ("+sqls[i]+");");
					}
				}
				if (oldVersion < 29)
				{
					// Adds UpdateTime and stamps every existing row with the same fixed timestamp
					// string.
					db.execSQL("alter TABLE t_areaphoneinfo add COLUMN UpdateTime TEXT");
					db.execSQL("update t_areaphoneinfo set updatetime='2015-07-01 00:00:00'");
				}
			} catch (Exception e) {
				// Prints the failure, then rethrows it, so the upgrade is reported as failed to
				// the caller.
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * 迁移旧版本聊天数据
	 */
	private void migrateChatRecords(SQLiteDatabase db) {
		// Declared outside the try so the finally block can close the cursor on every path,
		// including the early return.
		Cursor pathCursor = null;
		try {
			pathCursor = db.rawQuery(
					"SELECT _id, msg, sendTime FROM chatRecord ", null);
			// An empty table or a null cursor returns at once; the finally block still runs.
			boolean hasData = pathCursor != null
					&& pathCursor.getCount() != 0;
			if (!hasData) {
				return;
			}
			// Each row has its own try, so one bad row is printed and skipped while the rest are
			// still migrated.
			while (pathCursor.moveToNext()) {
				try {
					String _id = pathCursor.getString(pathCursor
							.getColumnIndex("_id"));
					String msg = pathCursor.getString(pathCursor
							.getColumnIndex("msg"));
					String sendTime = pathCursor.getString(pathCursor
							.getColumnIndex("sendTime"));

					// 解析发送时间
					long time;
					// A null or unparseable sendTime falls back to the current time instead of
					// aborting the row.
					try {
						time = DateUtils.parseDateTime(sendTime).getTime();
					} catch (Exception e) {
						time = System.currentTimeMillis();
					}

					// Stores the wrapped message in place, keyed by the same _id that was read.
					db.execSQL("update chatRecord set msg=? where _id=?",
							new Object[] { ChatUtils.wrapNoticeMessage(msg, time),
									_id });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pathCursor != null && !pathCursor.isClosed()) {
				pathCursor.close();
			}
		}
	}

	/**
	 * 迁移旧版本群聊数据
	 */
	private void migrateGroupChatRecords(SQLiteDatabase db) {
		// Follows the same pattern as migrateChatRecords, but also derives a msgId for each row.
		Cursor pathCursor = null;
		try {
			pathCursor = db.rawQuery(
					"SELECT _id, msg, sendTime, friendUserName FROM groupchatRecord ",
					null);
			boolean hasData = pathCursor != null
					&& pathCursor.getCount() != 0;
			if (!hasData) {
				return;
			}

			// One generator for the whole pass supplies the random suffix of each msgId.
			Random random = new Random();
			while (pathCursor.moveToNext()) {
				try {
					String _id = pathCursor.getString(pathCursor
							.getColumnIndex("_id"));
					String msg = pathCursor.getString(pathCursor
							.getColumnIndex("msg"));
					String sendTime = pathCursor.getString(pathCursor
							.getColumnIndex("sendTime"));
					String friendUserName = pathCursor.getString(pathCursor
							.getColumnIndex("friendUserName"));

					// 解析发送时间
					long time;
					try {
						time = DateUtils.parseDateTime(sendTime).getTime();
					} catch (Exception e) {
						time = System.currentTimeMillis();
					}

					// The msgId is the sender, time and a value from 0 to 999 concatenated, e.g.
					// "userA" with time 1420000000000 and 57 gives "userA142000000000057". Rows
					// with the same sender and time can still collide, and onUpgrade's dedupe step
					// then keeps the lowest _id.
					db.execSQL(
							"update groupchatRecord set msg=?, msgId=? where _id=?",
							new Object[] {
									ChatUtils.wrapNoticeMessage(msg, time),
									friendUserName + time + random.nextInt(1000),
									_id });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pathCursor != null && !pathCursor.isClosed()) {
				pathCursor.close();
			}
		}
	}
	
	/**
	 * Opens the connection if needed, then uses SQLite REPLACE, which deletes any row conflicting
	 * on a primary or unique key before inserting. Errors are printed and swallowed, so the caller
	 * gets no signal of failure.
	 */
	public void replaceRow(String tablename, ContentValues map) {
		try
        {
            if (database == null || !database.isOpen())
                getDatabase();
            database.replace(tablename, null, map);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}	
	/**
	 * Statements with ? placeholders are bound by SQLite; others run as the text bindArgs
	 * produced. For example, "delete from t where id={0}" with ["5"] runs "delete from t where
	 * id=5".
	 */
	public void execSql(String sql, String[] arg) {
		String sqlTemp = bindArgs(sql,arg);//用于执行失败之后打印日志
		try {
			if (database == null || !database.isOpen())
				getDatabase();
			// 用 ? 占位的语句按参数绑定执行，{0}..{n} 占位的已由 bindArgs 替换
			if (arg != null && sql.contains("?"))
				database.execSQL(sql, arg);
			else
				database.execSQL(sqlTemp);
		} catch (Exception e) {
			// Logs the substituted SQL, then rethrows, so unlike query this method passes failures
			// up to the caller.
			Log.d("debug", sqlTemp);
			throw e;
		}
	}

	/**
	 * Opens through the base helper and, on any exception, through openFallbackDatabase; the dao
	 * is rebuilt only when a reopen happens, keeping it bound to the live connection.
	 */
	public SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen()) {
			try {
				database = this.openDatabase();
			} catch (Exception e) {
				database = openFallbackDatabase();
			}
			dao = new EntityDao(database);
		}
		return database;
	}

    /**
     * Resolves every database name under Bootstrapper.basePath, e.g. basePath "/x" and name "a.db"
     * give "/x/a.db".
     */
    @Override
    public File getDatabasePath(String name) {
    	return new File(Bootstrapper.basePath  + "/" + name);
    }

	/**
	 * Rebuilds the dao when it is missing or the connection is closed, opening the connection
	 * first if needed, before delegating the delete.
	 */
	public int deleteObject(Object entity) {
		if (dao == null || database == null || !database.isOpen()) {
			if (database == null || !database.isOpen())
				getDatabase();
			dao = new EntityDao(database);
		}
		return dao.delete(entity);
	}

	/**
	 * An entity the dao already finds is deleted and then saved again rather than updated in
	 * place; in both branches the object returned by dao.save is handed back.
	 */
	public Object saveOrUpdate(Object entity) {
		if (dao == null || database == null || !database.isOpen()) {
			if (database == null || !database.isOpen())
				getDatabase();
			dao = new EntityDao(database);
		}
		if (dao.find(entity) == null) {
			entity = dao.save(entity, false);
		} else {
			this.deleteObject(entity);
			entity = dao.save(entity, false);
		}
		return entity;
	}

	/**
	 * Returns null when opening or querying fails, so callers must check for null, and they own
	 * the returned cursor and must close it.
	 */
	public Cursor query(String sql, String[] args) {
		Cursor cur = null;
		String sqlTemp = bindArgs(sql,args);
		try {
			if (database == null || !database.isOpen())
				getDatabase();
			// 用 ? 占位的查询按参数绑定，与 execSql 相同
			if (args != null && sql.contains("?"))
				cur = database.rawQuery(sql, args);
			else
				cur = database.rawQuery(sqlTemp, null);
		} catch (Exception e) {
			// Logs the SQL before substitution, unlike execSql, which logs the substituted text.
			Log.d("", sql);
			e.printStackTrace();
		}
		return cur;
	}

	/**
	 * Replaces every occurrence of {i} with args[i] verbatim, without quoting, so string values
	 * need quotes written around the token in the SQL. Tokens are replaced in index order, so an
	 * argument that itself contains "{1}" is substituted again. A null element makes
	 * String.replace throw NullPointerException.
	 */
	public String bindArgs(String sql, String[] args) {
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				String arg = args[i];
				sql = sql.replace("{" + i + "}", arg);
			}
		}
		return sql;
	}

}
