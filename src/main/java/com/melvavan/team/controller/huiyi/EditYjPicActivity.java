/*
 * Edits a travel journal stored locally: its title, description, destination list and photos,
 * backed by the SQLite tables t_travelsinfo, t_fragmentinfo and t_travelsdetail, each keyed by
 * uniqueid. onCreate restores the journal identifiers from saved state or the launching intent,
 * then initViews wires the widgets and starts LoadPicTask. photoList is a static list of string
 * maps. loadLocalPhotos fills it from the view v_fragmentinfo, and loadNetPhotos fills it from the
 * server and copies each downloaded photo into the database as it arrives. Results from the
 * description editor, the destination picker and the album screen come back through
 * onActivityResult, which updates photoList and the tables and sets dirty. Publishing writes every
 * photo, updates the journal row and broadcasts an upload request; leaving while dirty is set asks
 * the user to save instead of closing.
 */
package com.melvavan.team.controller.huiyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.EditPhotoHolder;
import com.melvavan.team.adapter.EditPhotoListAdapter;
import com.melvavan.team.controller.create.DescWriteActivity;
import com.melvavan.team.controller.more.DestinationMulActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own clicks; the handler, listeners, text watcher, task and thread created in this
 * class all take this activity as their constructor argument.
 */
public class EditYjPicActivity extends Activity implements View.OnClickListener {
	EditText titleEdit;
	private EditText descEdit;
	TextView titleText;
	private InputMethodManager inputMethodManager;
	ListView photoListView;
	/**
	 * Static, so it outlives any one activity instance and is cleared in onCreate; each entry is a
	 * raw HashMap of string values under keys such as UniqueID, PhotoTime, PhotoDesc, DestName and
	 * iscover.
	 */
	public static ArrayList photoList=new ArrayList();
	private String yjStatus;
	private String travelName;
	private String travelDesc;
	String travelCover;
	private String travelId;
	private String serverTravelId;
	private LinearLayout submitButton;
	private final int initialMode = 1;
	
	/**
	 * Parses and formats every photo time and timestamp in this class; because the pattern is
	 * fixed-width, string order matches time order, and saveTravel's sort relies on that.
	 */
	SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * Local key of the journal: matched against t_travelsinfo.uniqueid and written as TravelsID in
	 * t_travelsdetail rows.
	 */
	String uniqueId;
	private String coverUrl;
	private LinearLayout addPicButton;
	private TextView destText;
	private String destNames="";

	
	private ProgressDialog saveDialog;
	View headerView;
	Activity activity;
	
	EditPhotoListAdapter photoAdapter;
	/**
	 * Read for request 300 in onActivityResult to pick the photoList entry that receives an edited
	 * description.
	 */
	public static int selectedPhotoIndex; //照片列表中当前选中的照片编号
	
	Handler handler= new PicHandler(this);
	
	/*设置和取消封面*/
	void markCover(int position) {
		// getChildCount counts only the rows currently laid out, so rows scrolled off screen keep
		// their old label; a row is marked when its holder position equals the given position.
		int count=photoListView.getChildCount();
		for (int i = 0; i < count; i++) {
			Object tag = photoListView.getChildAt(i).getTag();
			// Rows whose tag is not an EditPhotoHolder are skipped.
			if (tag!=null&&tag instanceof EditPhotoHolder) {
				EditPhotoHolder holder = (EditPhotoHolder) tag;
				if (holder.position==position) {
					holder.coverText.setText("已是封面");
					holder.coverText.setTextColor(Color.parseColor("#33B5E5"));
				}else{
					holder.coverText.setText("设为封面");
					holder.coverText.setTextColor(Color.parseColor("#C4C2C3"));
				}
				// Set for every holder row found, even when its label did not change, so a later
				// back press asks the user to save.
				dirty=true;
			}
		}
	}
	
	RelativeLayout progressLayout;
	/**
	 * Binds widgets and listeners and fills the title, description and destination label from
	 * fields that onCreate must already have set.
	 */
	private void initViews() {
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		getWindow().getDecorView().setOnTouchListener(new PicTouchListener(this));
		
		progressLayout=(RelativeLayout)findViewById(R.id.progressBarDiv);
		
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		// The progress spinner stays hidden only when server data is wanted but there is no
		// connection; local loads always show it.
		if(isLoadNetData&&!CommonUtils.isNetworkConnected(this)){
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		}else{
			progressLayout.setVisibility(View.VISIBLE);
		}
		
		destText=(TextView)findViewById(R.id.textDest);
		
		findViewById(R.id.destdiv).setOnClickListener(this);
		submitButton = (LinearLayout) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		
		addPicButton=(LinearLayout) findViewById(R.id.addpic);
		addPicButton.setOnClickListener(this);
		
		photoListView=(ListView)findViewById(R.id.list);
		
		photoListView.setOnScrollListener(new PicScrollListener(this));
		
		titleText=(TextView)findViewById(R.id.titletext);
		
		// The header row is inflated hidden; as a list header it takes the first list position,
		// ahead of the photo rows.
		headerView=LayoutInflater.from(this).inflate(R.layout.create_youji_write_header, null);
		headerView.setVisibility(View.GONE);
		
		photoListView.addHeaderView(headerView);
		
		titleEdit = (EditText) findViewById(R.id.youjititle);
		
		descEdit = (EditText) findViewById(R.id.youjidesc);
		descEdit.setOnClickListener(this);
		
		titleEdit.setText(travelName);
		
		titleEdit.addTextChangedListener(new TitleTextWatcher(this));
		
		descEdit.setText(travelDesc);
		// destNames is whatever the intent or saved state supplied, so the label shows it as given
		// before any photo loads.
		refreshDestText();
		
		//加载游记照片信息
		new LoadPicTask(this).execute();
	}
	
	boolean enabled=true;
	boolean dirty=false;// 是否修改过，按返回键会询问
	boolean isLoadNetData;//是否加载网络数据
	
	/*判断目的地是否已重复选择*/
	private boolean containsDest(String destname){
		// Splits the comma-joined destNames and compares whole names, so with destNames "A,B" the
		// name "B" is found but "AB" is not; an empty name is never reported as present.
		if(destname.length()>0){
			String[] names = destNames.split(",");
			for (int i = 0; i < names.length; i++) {
				if(names[i].equals(destname)){
					return true;
				}
			}
		}
		return false;
	}
	
	/*将值转换为SQL字符串字面量*/
	private static String sqlLiteral(Object value) {
		// sqlEscapeString wraps the text in single quotes and doubles any inner quote, so the text
		// a'b becomes 'a''b'; String.valueOf turns a null value into the quoted text null.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/*保存照片信息到本地数据库*/
	DatabaseHelper dbHelper=null;
	/**
	 * Writes one photo map into t_fragmentinfo as published. A row already found by UniqueID is
	 * updated and set to operationType 3. A new photo gets a t_fragmentinfo row with operationType
	 * 1 plus a t_travelsdetail row that ties it to this journal. The row id goes back into the map
	 * as SqliteID, and errors are printed and rethrown.
	 */
	private boolean saveFragment(HashMap item) {
		boolean exist=false;
		int sqliteID=0;
		item.put("MemberNo", AppSession.user.getMemberNo());
		try {
			String uniqueID=(String) item.get("UniqueID");
			// count(*) without GROUP BY always yields exactly one row, so moveToFirst succeeds
			// even for an unknown id and the count column alone decides whether the photo exists.
			String sql = "select count(*),uniqueid,photoname,id from t_fragmentInfo where uniqueid="
				+ sqlLiteral(uniqueID);				
			Cursor cursor2=dbHelper.query(sql, null);
			String photoName="";
			if(cursor2!=null){
				if(cursor2.moveToFirst()){
					int count=cursor2.getInt(0);
	                if(count>0){
	                    exist=true;
	                    photoName=cursor2.getString(2);
	                    sqliteID=cursor2.getInt(3);
	                    item.put("SqliteID", sqliteID+"");
	                }
	            }
			}
			// A missing id, including the literal text null, gets a freshly generated one; the
			// lookup above has already run with the old value.
			if("".equals(uniqueID)||"null".equals(uniqueID)||uniqueID==null){
				uniqueID=StorageUtil.createUniqueId(new Date().getTime());
			}
			
			cursor2.close();
			if (exist) {// 图片已存在于数据库中
				Date date=new Date(System.currentTimeMillis());
				String dateStr=dateFormat.format(date);
				// The WHERE clause must use the id as stored, before the member prefix is added
				// below: for member M and stored id _x, the row matched by _x is rewritten with
				// uniqueid M_x.
				String whereID=uniqueID;
				if(uniqueID!=null&&uniqueID.startsWith("_")){
					uniqueID=item.get("MemberNo")+uniqueID;
				}
				if(photoName!=null&&photoName.startsWith("_")){
					photoName=item.get("MemberNo")+photoName;
				}else if(photoName==null){
					photoName="";
				}
				if(item.get("PhotoDesc")==null)item.put("PhotoDesc", "");
				String sql2="update t_fragmentInfo set PhotoDesc='{0}',PhotoAddress='{1}', IsPublish={2},PublishTime='{3}',Longitude={4},Latitude={5},MemberNo='{6}',uniqueid='{7}',photoName='{8}',operationType={9} where uniqueid='{10}'";
				// Values follow the numbered placeholders in order. Free-text fields have their
				// single quotes doubled because they sit inside quoted literals. operationType 3
				// is the same value onActivityResult writes after a description edit.
				dbHelper.execSql(sql2,	new String[] {((String) item.get("PhotoDesc")).replace("'", "''"),((String) item.get("PhotoAddress")).replace("'", "''"),String.valueOf(1),
						dateStr,(String) item.get("Longitude"),(String) item.get("Latitude"),(String) item.get("MemberNo"),uniqueID,photoName,
						"3",whereID});
			} else {
				// 新添加的图片，需要插入到数据库中
                    dbHelper.execSql("insert into t_fragmentinfo(photoName,MemberNo,PhotoType,PhotoDesc,PhotoAddress,PhotoTime,Longitude,Latitude,Source,PhotoPath,SmallPicPath,IsPublish,FramentID,OrgPhotoName,operationType,uniqueid,UploadStatus) "
                    + "values ('',{0},0,'{1}','{2}','{3}',{4},{5},0,'','{6}',1,{7},'',{8},'{9}',2)",
					new String[] {
							(String) item.get("MemberNo"),
							((String) item.get("PhotoDesc")).replace("'", "''"),
							((String) item.get("PhotoAddress")).replace("'", "''"),
							(String) item.get("PhotoTime"),
                        (String) item.get("Longitude"),
                        (String) item.get("Latitude"),
							(String) item.get("SmallPicPath"),
							(String) item.get("FragmentID"),
							"1", uniqueID});// operationType
				
				// The new row's id comes from a second lookup on the same uniqueid and is stored
				// as SqliteID.
				String sql3 = "select count(*), id from t_fragmentInfo where uniqueid="
						+ sqlLiteral(uniqueID);
				Cursor cursor=dbHelper.query(sql3, null);
				if(cursor!=null){
					if(cursor.moveToFirst()){
						int count=cursor.getInt(0);
		                if(count>0){
		                	sqliteID=cursor.getInt(1);
		                    item.put("SqliteID", sqliteID+"");
		                }
		            }
				}
				cursor.close();
				
                // Links the photo to this journal: TravelsID is the journal's uniqueId and
                // FragmentID is the photo's uniqueID, with UploadStatus 0.
                dbHelper.execSql("insert into t_travelsdetail (TravelsID,FragmentID,PhotoDesc,PublishTime,IsPublish,UploadStatus)" +
                		"values('{0}','{1}','{2}','{3}',1,0)",
					new String[] {uniqueId,uniqueID,	((String) item.get("PhotoDesc")).replace("'", "''"),dateFormat.format(new Date())});
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// The exception reaches saveTravel, whose catch ends the photo loop there, so later
			// photos and the journal update are skipped while the upload broadcast is still sent.
			throw e;
		}
	}
	
	/*删除一个照片*/
	void confirmDeletePhoto(final int position){
		// Cover photos, whose iscover value is yes, cannot be removed here; both loaders in this
		// class set iscover to no.
		HashMap temp=photoAdapter.getItemMap(position);
		if("yes".equals(temp.get("iscover").toString())){
			new AlertDialog.Builder(this).setTitle("提示")
			.setMessage("设置为封面的图片不能删除！")
			.setIcon(R.drawable.ic_tuanyou)
			.setPositiveButton("确定", null)
			.show();
		}else{
			// The confirm button is registered as the negative button and the back button as the
			// positive one, so DeletePicListener runs when the confirm label is pressed.
			new AlertDialog.Builder(this).setTitle("确认删除该图片吗？")
			.setIcon(R.drawable.ic_tuanyou)
			.setNegativeButton("确定", new DeletePicListener(this,position))
			.setPositiveButton("返回", null)
			.show();
		}		
	}
	
	/**
	 * Saves each photo, then rewrites the journal row; exceptions are only printed, and the upload
	 * broadcast in finally is sent in every case.
	 */
	private void saveTravel(String title, String desc) {
		try {
			ArrayList<String> date = new ArrayList<String>();
			HashMap item;
			//保存所有照片信息
			for (int i = 0; i < photoList.size(); i++) {
				item = (HashMap<String, String>) photoList.get(i);
				date.add((String) item.get("PhotoTime"));
				saveFragment(item);
			}
			// Lexical order equals time order because the pattern is fixed-width and
			// most-significant first.
			Collections.sort(date); // 以照片的拍摄时间进行排序，取游记拍摄开始和结束时间

			// 封面信息
			HashMap<String, String> coverItem = (HashMap<String, String>) EditPhotoListAdapter.coverMap;
			// Inclusive day span. For example, a first photo at 08:00 and a last at 20:00 two days
			// later are 60 hours apart; integer division by 24 gives 2 days, plus 1 gives 3. With
			// no photos the value stays 0.
			int totalTravelTime=0;
			if(!date.isEmpty()){
				totalTravelTime=daysBetween(date.get(0), date.get(date.size()-1));
			}

			// Title, description, cover and times go through sqlLiteral, and BeginTime and EndTime
			// become empty text when there are no photos. yjStatus is appended unquoted, so it
			// must be ready-made SQL value text such as a number.
			String sql = new StringBuilder("update t_travelsinfo set TravelName=").append(sqlLiteral(title))
			.append(",TravelDesc=").append(sqlLiteral(desc))
			.append(",TravelCover=").append(sqlLiteral((String) coverItem.get("SqliteID")))
			.append(",PhotoCount=").append(photoList.size()) // 照片数量
			.append(",BeginTime=").append(sqlLiteral(date.isEmpty() ? "" : date.get(0)))
			.append(",EndTime=").append(sqlLiteral(date.isEmpty() ? "" : date.get(date.size() - 1)))
			.append(",TravelCoverFrom=0").append(",IsPublish=1").append(",CoverUrl=")
			.append(sqlLiteral((String) coverItem.get("PhotoPath"))).append(",IsUpdate=1,")
			.append("UploadStatus=0,")
			.append("TravelStatus=").append(yjStatus)//游记状态
			.append(", TravelsTime=").append(totalTravelTime).append(", DestListName=?")
			.append(" where uniqueid=").append(sqlLiteral(uniqueId)).toString();
        	
        	// destNames is bound to the single ? placeholder instead of being spliced into the
        	// text.
        	dbHelper.execSql(sql, new String[] { destNames });
			
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			// Any upload receiver must register for this exact action string.
			Intent intent=new Intent();
			intent.setAction("DataService_uploadBroadcast");
			activity.sendBroadcast(intent);
		}
	}
	
	void hideKeyboard(View v) {
		// Hides the soft keyboard for the window holding v, and only while the input method is
		// active.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/*合并重新选择的目的地列表*/
	final void rebuildDestNames(){
		// Rebuilds the list from the photos' DestName values without repeats, in first-seen order:
		// names A, B, A give A,B. A name chosen in the picker that no photo carries is dropped.
		destNames="";
		for (int i = 0; i < photoList.size(); i++) {
			String name = (String) ((HashMap)photoList.get(i)).get("DestName");
			if(!containsDest(name)){
				if(!destNames.isEmpty()){
					destNames+=",";
				}
				destNames+=name;
			}
		}
		refreshDestText();
	}
	
	private void refreshDestText(){
		destText.setText("游记景点地址:"+destNames);
	}
	
	  private void confirmExit(){
			// With unsaved changes the dialog offers only the save action, so the user cannot
			// discard from here; otherwise the screen simply closes.
			if(dirty){
				new AlertDialog.Builder(this)
				.setTitle("提示").setIcon(R.drawable.ic_tuanyou)
				.setMessage("游记内容修改过,请保存游记!")
				.setPositiveButton("保存", new SubmitDialogListener(this))
				.show();
			}else{
				finish();
			}
	  }
	  
	  private void openDestPicker(){
			Intent i = new Intent(this, DestinationMulActivity.class);
			// Request code 1; the current comma-joined names go along as destName, and the result
			// is handled in onActivityResult.
			i.putExtra("destCode", "");i.putExtra("destName",destNames);
			i.putExtra("selectMul", true);
			i.putExtra("title", "选择目的地");
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	  }
	  
	  private void openAlbum(){
			// Called from onActivityResult once the album screen returns with data.
			new PicSyncThread(this).start();
	  }
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Same path as the hardware back key in onKeyDown.
        case R.id.back:
        	confirmExit();
			break;
		case R.id.submit://发布，编辑游记
			publishTravel();
			break;
		case R.id.destdiv://跳转到地址选择
			openDestPicker();
			break;
		// The description editor gets a 240-character limit and the current text; its result
		// returns as request 400.
		case R.id.youjidesc:
			Intent descIntent=new Intent(this, DescWriteActivity.class);
			descIntent.putExtra("limit_count",240);
			descIntent.putExtra("content",descEdit.getText().toString());
			startActivityForResult(descIntent, 400);
			break;
		// The album screen returns as request 100, and only resultCode 100 with data triggers
		// openAlbum.
		case R.id.addpic:
			Intent intent=new Intent(this,EditYjAlbumActivity.class);
			intent.putExtra("addflag", "addfalg");
			startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
    }

	
	/*发布游记*/
    final void publishTravel(){
    	// Both title and description must be non-empty; otherwise nothing is saved and only a
    	// toast is shown.
    	String title=titleEdit.getText().toString();
		String desc=descEdit.getText().toString();
		if(title.equals("") || desc.equals("")){
			Toast.makeText(this, "亲，请填写游记标题和游记描述", Toast.LENGTH_LONG).show();
		}else{
			// saveTravel runs synchronously on the calling thread before finish, so its database
			// writes finish before the home screen starts.
			saveTravel(title, desc);
        	finish();
			
			Toast.makeText(this, "亲，游记已发布,正在上传中", Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, MyHomeActivity.class));
		}
    }
    
    
    
    /* 保存游记基本信息（不包含照片） */
	final void saveTravelInfo() {
			// Inserts the journal row only when no t_travelsinfo row has this uniqueId yet; an
			// existing row is left untouched.
			try {
				String sql;
				sql="select count(*) from t_travelsinfo where uniqueid="+sqlLiteral(uniqueId);
				int count=0;
				Cursor cursor=dbHelper.query(sql, null);
				if(cursor!=null&&cursor.moveToFirst()){
					count=cursor.getInt(0);
				}
				cursor.close();
				if (count==0) {// 游记不存在时插入travelsinfo
					// Uses the first and last photoList entries in list order, not sorted times.
					// An empty photoList makes get(-1) throw, the catch below absorbs it, and no
					// row is inserted.
					long daysBetween=(dateFormat.parse((String) ((HashMap) photoList.get(photoList.size()-1)).get("PhotoTime")).getTime()
							-dateFormat.parse((String) ((HashMap) photoList.get(0)).get("PhotoTime")).getTime())/(24*3600*1000)+1;
					
	                String s="insert into t_travelsinfo (ServerFragmentInfoID,LocalPicName,MemberNo" +
	                		",TravelName,TravelDesc,TravelCover,PublishTime,PhotoCount,BeginTime,EndTime" +
	                		",TravelCoverFrom,IsPublish,IsUpdate,ServerTravelID,CoverUrl,TravelStatus,TravelsTime,UniqueID,DestListName)"
	                		+" values('{0}','{1}',{2},'{3}','{4}',{5},'{6}',{7},'{8}','{9}',{10},{11},{12},{13},'{14}',{15}, {16},'{17}','{18}')";
					// Nineteen values fill placeholders {0} to {18} in order. ServerTravelID takes
					// travelId; TravelCoverFrom, IsPublish and IsUpdate are 0; the cover path
					// comes from the adapter's static cover map.
					dbHelper.execSql(s,
						new String[] {"", "",AppSession.user.getMemberNo(),
							travelName.replace("'", "''"), travelDesc.replace("'", "''"), travelCover,dateFormat.format(new Date())
							,String.valueOf(photoList.size()), (String)((HashMap)photoList.get(0)).get("PhotoTime")
							, (String)((HashMap)photoList.get(photoList.size()-1)).get("PhotoTime")
							, "0", "0","0",travelId,(String) EditPhotoListAdapter.coverMap.get("PhotoPath"),yjStatus,daysBetween+"",uniqueId,destNames.replace("'", "''")});
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/* 获取本地数据库图片信息 */
	final void loadLocalPhotos(){
		// Appends one map per local photo of this journal to photoList without clearing it first;
		// a failure partway leaves the entries already appended.
		try {		
        	// This local helper shadows the field; both come from getInstance with this activity.
        	DatabaseHelper dbHelper=DatabaseHelper.getInstance(this);
        	String sql = "SELECT * FROM v_fragmentinfo t " +
			 "where t.travelsID ="+sqlLiteral(uniqueId);
        	Cursor cursor = dbHelper.query(sql, null);
        	if(cursor!=null && cursor.getCount()>0){
        		cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					HashMap item=new HashMap();
					item.put("TravelsDetailID", null);
					item.put("UniqueID", cursor.getString(cursor.getColumnIndex("UniqueID")));
					item.put("TravelsID", cursor.getString(cursor.getColumnIndex("TravelsID")));
					item.put("Latitude", cursor.getString(cursor.getColumnIndex("Latitude")));
					item.put("Longitude", cursor.getString(cursor.getColumnIndex("Longitude")));
					item.put("PhotoTime", cursor.getString(cursor.getColumnIndex("PhotoTime")));
					item.put("PhotoDesc", cursor.getString(cursor.getColumnIndex("PhotoDesc")));
					// The view's column is named FramentID, while the map key is FragmentID, the
					// same key the server items use.
					item.put("FragmentID", cursor.getString(cursor.getColumnIndex("FramentID")));
					// Only the small picture path is stored locally, so PhotoPath and SmallPicPath
					// share it.
					String path=cursor.getString(cursor.getColumnIndex("SmallPicPath")); 
					item.put("PhotoPath", path);
					item.put("SmallPicPath", path);
					item.put("DestName", cursor.getString(cursor.getColumnIndex("DestName")));
					item.put("PhotoAddress", cursor.getString(cursor.getColumnIndex("PhotoAddress")));
					item.put("picHeight", null);
					// Counters and status fields have no local source and start at 0; iscover
					// starts as no for every photo.
					item.put("FragmentStatus", "0");
					item.put("CollectCount", "0");
					item.put("CommentCount", "0");
					item.put("CollectState", "0");
					item.put("OperationType", cursor.getString(cursor.getColumnIndex("OperationType")));
					item.put("iscover", "no");
					item.put("UploadStatus", cursor.getString(cursor.getColumnIndex("UploadStatus")));
					
					photoList.add(item); cursor.moveToNext();
				}
        	}
        	if(cursor!=null&&!cursor.isClosed()) cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Returns the inclusive number of days between two times in dateFormat's pattern. The
	 * difference is integer-divided, so partial days are dropped before 1 is added: 23 hours apart
	 * gives 0 + 1 = 1, and 25 hours gives 1 + 1 = 2. A bdate more than a day earlier gives zero or
	 * less, and an unparsable time throws ParseException to the caller.
	 */
	public int daysBetween(String smdate,String bdate)   throws   ParseException    {  
		Calendar cal  =  Calendar.getInstance();    
		cal.setTime(dateFormat.parse(smdate));    
		long  time1  =  cal.getTimeInMillis();                 
		cal.setTime(dateFormat.parse(bdate));        
		long time2  =  cal.getTimeInMillis();         
		long  between_days=(time2-time1)/(1000*3600*24);
			
		return  Integer.parseInt(String.valueOf(between_days+1));           
	}
	
	public void loadNetPhotos(){
		// The usable width is the screen width minus 20 pixels, and the server receives it as
		// screenWidth.
		int screenWidth=getResources().getDisplayMetrics().widthPixels-20;
		
		StringBuffer sb = new StringBuffer();
		sb.append("http://app.trip.example/").append("Recollect_getFragmentByTravelsID.do").append("?TravelsID=").append(travelId).append("&screenWidth=").append(screenWidth);
		HttpGet httpGet = new HttpGet(sb.toString());
		try {
			// A blocking call on the shared client, so this method must run off the main thread.
			HttpResponse httpResponse = MyApplication.httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String retSrc = EntityUtils.toString(httpResponse.getEntity());
				JSONObject myJsonObject = new JSONObject(retSrc);
				
				// A response without a data array, or an item missing any requested key, throws;
				// photos added before the failure stay in photoList and the database.
				JSONArray ja = myJsonObject.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.opt(i);
					HashMap item=new HashMap();
					item.put("FragmentID", jo.getString("FragmentID"));
					item.put("UniqueID", jo.getString("UniqueID"));
					item.put("DestName", jo.getString("DestName"));
					item.put("PhotoDesc", jo.getString("PhotoDesc"));
					item.put("FragmentStatus", jo.getString("FragmentStatus"));
					item.put("TravelsDetailID", jo.getString("TravelsDetailID"));
					item.put("Longitude", jo.getString("Longitude"));
					item.put("Latitude", jo.getString("Latitude"));
					// The server items carry no separate address, so DestName also fills
					// PhotoAddress, and PhotoPath likewise fills both path keys.
					item.put("PhotoAddress", jo.getString("DestName"));
					item.put("PhotoPath", jo.getString("PhotoPath"));
					item.put("SmallPicPath", jo.getString("PhotoPath"));
					item.put("PhotoTime", jo.getString("PhotoTime"));
					// These match the operationType 0 and UploadStatus 2 that saveEditedFragment
					// writes for new rows.
					item.put("OperationType", "0");
					item.put("iscover", "no");
					item.put("UploadStatus", "2");
					// Saved at once; for a photo already edited locally, this also swaps the
					// server description in the map just added for the local one.
					photoList.add(item);
					//保存到本地数据库
					saveEditedFragment(item);
				}
			} else {
				// A non-200 response is dropped without reading the body and adds nothing.
				httpGet.abort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

	
	public void showSaveDialog(){
		// Created lazily and not cancelable, so only dismissSaveDialog closes it.
		if(saveDialog==null){
			saveDialog=new ProgressDialog(this);
			saveDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			saveDialog.setMessage("保存图片数据， 请稍候...");   
			saveDialog.setIndeterminate(false);
			saveDialog.setCancelable(false);
		}
		saveDialog.show();
	}
	
	public void dismissSaveDialog(){
		if(saveDialog!=null){
			// Cleared so the next showSaveDialog builds a new dialog.
			saveDialog.cancel();
			saveDialog=null;
		}
	}
	
	/*保存编辑好的照片信息到本地数据库*/
	private boolean saveEditedFragment(HashMap item) {
		// Saves one server photo into the local tables without publishing it. A known uniqueid
		// leaves the row unchanged; a new one is inserted with IsPublish 0 and operationType 0,
		// plus an unpublished t_travelsdetail row. Like saveFragment, it stores the row id as
		// SqliteID and rethrows errors.
		int sqliteID=0;
		item.put("MemberNo", AppSession.user.getMemberNo());
		try {
			String uniqueID=(String) item.get("UniqueID");
			String sql = "select count(*),uniqueid,photoname,id,operationType,PhotoDesc from v_fragmentInfo where uniqueid="
				+ sqlLiteral(uniqueID);						
			// Reads from v_fragmentInfo so the operation type and description come back with the
			// id; count(*) still yields exactly one row.
			Cursor cursor=dbHelper.query(sql, null);
			int count=0;
			int optType=0;
			String PhotoDesc=(String) item.get("PhotoDesc");
			if(cursor!=null){
				// 检查几个情况：1.检查图片是否已存在，uniqueid可以唯一标识
				// 2.检查操作类型是否已经修改
				if(cursor.moveToFirst()){
					count=cursor.getInt(0);
	                if(count>0){
	                    sqliteID=cursor.getInt(3);
	                    item.put("SqliteID", sqliteID+"");
	                    optType=cursor.getInt(4);
	                    PhotoDesc=cursor.getString(5);
	                }
	            }
			}
			if("".equals(uniqueID)||"null".equals(uniqueID)||uniqueID==null){
				uniqueID=StorageUtil.createUniqueId(new Date().getTime());
			}
			
			cursor.close();
			if (count>0) {//该照片已存在.
				// Type 3 is what onActivityResult writes after a description edit, so the local
				// text replaces the server's in the map; other types keep the server text.
				if(optType==3){
					//状态为已修改时，使用数据库中的描述
					item.put("PhotoDesc", PhotoDesc);
				}
			} else {
				// 新添加的图片，需要插入到数据库中
				dbHelper.execSql("insert into t_fragmentinfo(photoName,MemberNo,PhotoType,PhotoDesc,PhotoAddress,PhotoTime,"
								+ "Longitude,Latitude,Source,PhotoPath,SmallPicPath,IsPublish,FramentID,OrgPhotoName,operationType,"
								+ "uniqueid,UploadStatus) "
								+ "values ('',{0},0,'{1}','{2}','{3}',{4},{5},0,'','{6}',0,{7},'',{8},'{9}',2)",
					new String[] {
							(String) item.get("MemberNo"),
							((String) item.get("PhotoDesc")).replace("'", "''"),
							((String) item.get("PhotoAddress")).replace("'", "''"),
							(String) item.get("PhotoTime"),
							(String) item.get("Longitude"),
							(String) item.get("Latitude"),
							(String) item.get("SmallPicPath"),
							(String) item.get("FragmentID"),
							"0", uniqueID});// operationType
				
                // Unlike saveFragment, the inserted row's id is not read back, so new photos carry
                // no SqliteID until saveFragment runs on them.
                dbHelper.execSql("insert into t_travelsdetail (TravelsID,FragmentID,PhotoDesc,PublishTime,IsPublish,UploadStatus)" +
                		"values('{0}','{1}','{2}','{3}',0,0)",
					new String[] {uniqueId,uniqueID,	((String) item.get("PhotoDesc")).replace("'", "''"),dateFormat.format(new Date())});
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
		// Only resultCode 100 with data starts the sync; any other result for request 100 returns
		// here without reaching the checks below.
		if(requestCode==100 && 100==resultCode){
			if(data!=null){
				openAlbum();
			}
			return;
		}
		
		/*编辑图片描述*/
		if(requestCode==300 && data!=null){
			try{
				// Updates the in-memory photo at selectedPhotoIndex, its t_travelsdetail row for
				// this journal and the photo's t_fragmentinfo operation type; the database key is
				// the UniqueID extra, not the list entry's own id.
				String desc=data.getStringExtra("content");
				((HashMap) photoList.get(selectedPhotoIndex)).put("PhotoDesc", desc);
				photoAdapter.notifyDataSetChanged();
				
				String uniqueid=data.getStringExtra("UniqueID");
				String sql="update t_travelsdetail set PhotoDesc="+sqlLiteral(desc)
					+ ",ispublish=1,UploadStatus=0 where travelsid="+sqlLiteral(uniqueId)+" and fragmentid="+sqlLiteral(uniqueid);
				dbHelper.execSql(sql, null);
				//修改t_fragmentinfo的操作类型
				String sql2= "update t_fragmentinfo set OperationType=3"
					+ " where uniqueid="+sqlLiteral(uniqueid);
				// OperationType 3 makes saveEditedFragment keep this description if the same photo
				// is downloaded again later.
				dbHelper.execSql(sql2, null);
				
				dirty=true;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Request 400 accepts any resultCode as long as data is present, and writes the new
		// description straight into the journal row.
		if(requestCode ==400 && data!=null){
			try{
				String desc=data.getStringExtra("content");
				descEdit.setText(desc);
				String sql="update t_travelsinfo set TravelDesc="+sqlLiteral(desc)+" where UniqueID="+sqlLiteral(uniqueId);
				dbHelper.execSql(sql, null);
				
				dirty=true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Replaces destNames entirely with the picker's comma-joined selection; this change does
		// not set dirty.
		if(requestCode==1 && resultCode==RESULT_OK && data!=null){
			destNames=data.getStringExtra("DestName");
			refreshDestText();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.edit_youji_write);
		// photoList is static, so entries from an earlier screen would otherwise remain.
		photoList.clear();
		// dbHelper and the fields below must be set before initViews, which reads travelName,
		// travelDesc, destNames and isLoadNetData.
		dbHelper=DatabaseHelper.getInstance(this);
		activity=this;
		
		// Keys match those written in onSaveInstanceState, so a recreated screen keeps the same
		// journal identifiers instead of rereading the intent.
		if (savedInstanceState != null) {
			travelName = savedInstanceState.getString("travelName");
			travelDesc = savedInstanceState.getString("travelDesc");
			travelId = savedInstanceState.getString("travelId");
			uniqueId = savedInstanceState.getString("UniqueID");
			yjStatus = savedInstanceState.getString("yjStatus");
			travelCover = savedInstanceState.getString("travelsCover");
			serverTravelId = savedInstanceState.getString("serverTravelID");
			isLoadNetData = savedInstanceState.getBoolean("isLoadNetDataFlag", false);
			
			coverUrl=savedInstanceState.getString("CoverUrl");
			destNames=savedInstanceState.getString("DestList");
		}else{
			travelName = getIntent().getStringExtra("travelName");
			travelDesc = getIntent().getStringExtra("travelDesc");
			travelId = getIntent().getStringExtra("travelId");
			uniqueId = getIntent().getStringExtra("UniqueID");
			yjStatus = getIntent().getStringExtra("yjStatus");
			travelCover = getIntent().getStringExtra("travelsCover");
			serverTravelId = getIntent().getStringExtra("serverTravelID");
			isLoadNetData = getIntent().getBooleanExtra("isLoadNetDataFlag", false);
			
			coverUrl=getIntent().getStringExtra("CoverUrl");
			destNames=getIntent().getStringExtra("DestList");
		}
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it cannot close the screen without the unsaved-changes
		// check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// This page name pairs with onPageStart in onResume for the analytics agent.
		MobclickAgent.onPageEnd("编辑游记照片页面");
        MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("编辑游记照片页面");
        MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// photoList and dirty are not saved here; onCreate clears photoList when the activity is
		// recreated.
		outState.putString("travelName", travelName);
		outState.putString("travelDesc", travelDesc);
		outState.putString("travelId", travelId);
		outState.putBoolean("isLoadNetDataFlag", isLoadNetData);
		outState.putString("serverTravelID", serverTravelId);
		outState.putString("UniqueID", uniqueId);
		outState.putString("yjStatus", yjStatus);
		outState.putString("travelsCover", travelCover);
		outState.putString("CoverUrl", coverUrl);
		outState.putString("DestList", destNames);
		super.onSaveInstanceState(outState);
	}
	
}
