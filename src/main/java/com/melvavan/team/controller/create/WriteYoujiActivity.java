/*
 * Screen for composing a travel record from the photos picked in AlbumAdapter2.selectedItems,
 * shown in a list under an inflated header. Title, description, destinations and per-photo text
 * are edited here or in child screens, whose results return through onActivityResult: 100 is the
 * photo picker, 300 photo text, 400 the description and 1 destinations. destNames is a shared
 * comma-joined string, either rebuilt from the photos' DestName values or replaced by the picker.
 * On a validated submit, saveTravel writes each photo to t_fragmentInfo, then one t_travelsinfo
 * row and one t_travelsdetail row per photo, and broadcasts DataService_uploadSetChange.
 */
package com.melvavan.team.controller.create;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.adapter.AlbumAdapter2;
import com.melvavan.team.adapter.PhotoEditAdapter;
import com.melvavan.team.adapter.PhotoEditHolder;
import com.melvavan.team.controller.huiyi.MyHomeActivity;
import com.melvavan.team.controller.more.DestinationMulActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WriteYoujiActivity extends Activity implements  View.OnClickListener{
	/**
	 * Shares the photoItems list with this screen and receives handler, whose code 2 messages mark
	 * the cover row.
	 */
	PhotoEditAdapter photoAdapter;
	EditText titleEdit;
	EditText descEdit;
	/**
	 * Checked stores openFlag 0, unchecked stores 1.
	 */
	private CheckBox openCheckBox ;
	private InputMethodManager inputMethodManager;
	private TextView destText; //目的地文本标签
	/**
	 * Written as IsPublish when updating an existing photo and as operationType when inserting a
	 * new one.
	 */
	private final int initialState = 1;
	/**
	 * Raw list of HashMap rows keyed by names such as SmallPicPath, DestName, PhotoDesc, UniqueID
	 * and PhotoTime; the first and last items give the record's begin and end times.
	 */
	private ArrayList photoItems = new ArrayList();
	/**
	 * Stays null until submit fetches it, so saveOnePhoto and saveTravel must only run from
	 * submit.
	 */
	DatabaseHelper dbHelper = null;
	/**
	 * Static, so it is shared across instances; request 300 results are written into the photo at
	 * this index.
	 */
	public static int selectedIndex; //正在编辑的photo的index
	/**
	 * Parses each PhotoTime and formats publish times, so PhotoTime strings must follow this
	 * pattern or saveTravel throws.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	/**
	 * Saved as TravelStatus.
	 */
	private int openFlag = 0;
	/**
	 * Empty means no destination, and that blocks submit.
	 */
	private String destNames = "";
	/**
	 * Created with the activity, so it is bound to the main thread's looper.
	 */
	private Handler handler = new CoverMessageHandler(this);
	
	/**
	 * 根据照片列表生成目的地描述
	 */
	private void buildDestNames(){
		// Starting from empty, appends each distinct DestName once in list order, e.g. A, B, A
		// gives "A,B". DestName must be non-null because containsDest calls length on it.
		destNames = "";
		for (int i=0; i<photoItems.size(); i++){
			HashMap item = (HashMap)photoItems.get(i);
			String destName = (String)item.get("DestName");
			if (!containsDest(destName)){
				if (!destNames.isEmpty()){
					destNames += ",";
				}
				destNames += destName;
			}
		}
		showDestText();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photo picker result: a picked item whose SmallPicPath matches an existing row is swapped
		// for that row in AlbumAdapter2.selectedItems, so text already entered on it survives. The
		// list then becomes the picked set, in picked order.
		if(requestCode == 100 && data != null) {
			for (int i=0; i<AlbumAdapter2.selectedItems.size(); i++) {
				HashMap item = (HashMap)AlbumAdapter2.selectedItems.get(i);
				for (int k=0; k<photoItems.size(); k++) {
					HashMap item1 = (HashMap)photoItems.get(k);
					if (((String)item.get("SmallPicPath")).equals(item1.get("SmallPicPath"))) {
						AlbumAdapter2.selectedItems.set(i, item1);
					}				
				}
			}
			photoItems.clear();
			photoItems.addAll(AlbumAdapter2.selectedItems);
			photoAdapter.notifyDataSetChanged();
			// The count label and destinations are recomputed from the new list.
			photoCountText.setText(String.valueOf(photoItems.size()) + "张图片");
			buildDestNames();
		}

		if(requestCode == 300 && data != null) {
			String message = data.getStringExtra("content");
			// selectedIndex must still be a valid position in photoItems.
			HashMap item = (HashMap)photoItems.get(selectedIndex);
			item.put("PhotoDesc", message);
			photoAdapter.notifyDataSetChanged();
		}

		if (requestCode == 400 && data != null) {
			String message = data.getStringExtra("content");
			descEdit.setText(message);
		}

		// The picker result replaces destNames outright instead of rebuilding it from the photos'
		// DestName values.
		if(requestCode == 1 && data != null){
			destNames = data.getStringExtra("DestName");
			showDestText();
		}
	}
	
	/**
	 * Only rows currently attached to the list are restyled, and the header has no PhotoEditHolder
	 * tag, so it is skipped. The row whose holder position equals position shows the cover label.
	 */
	protected void markCover(int position) {
		int count = this.photoList.getChildCount();
		for(int i = 0; i < count; i++)
		{
			Object object = this.photoList.getChildAt(i).getTag();
			if(object != null && object instanceof PhotoEditHolder)
			{
				PhotoEditHolder photoHolder = (PhotoEditHolder)object;
				if (photoHolder.position == position) {
					photoHolder.coverText.setText("已是封面");
					photoHolder.coverText.setTextColor(Color.parseColor("#33B5E5"));
				}
				else {
					photoHolder.coverText.setText("设为封面");
					photoHolder.coverText.setTextColor(Color.parseColor("#C4C2C3"));
				}
			}
		}
	}
	
	/**
	 * Needs inputMethodManager from onCreate; HIDE_NOT_ALWAYS leaves a keyboard the user opened
	 * explicitly on screen.
	 */
	void hideKeyboard(View v) {
		if(inputMethodManager.isActive()) inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	TextView photoCountText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_youji_write);
		
		// Fetched before any listener is attached, since every hideKeyboard call relies on it.
		this.inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View decorView = getWindow().getDecorView();
		// Touches on window areas no child consumes dismiss the keyboard.
		decorView.setOnTouchListener(new HideKeyboardTouchListener(this));
		
		// Starts from the album selection as it stands when the screen opens.
		photoItems.addAll(AlbumAdapter2.selectedItems);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		destText = (TextView) findViewById(R.id.textDest);
		findViewById(R.id.destdiv).setOnClickListener(this);
		photoList = (ListView)findViewById(R.id.list);
		photoCountText = (TextView)findViewById(R.id.titletext);
		photoCountText.setText(String.valueOf(photoItems.size()) + "张图片");
		// The header is added before setAdapter, which older Android versions require.
		View header = LayoutInflater.from(this).inflate(R.layout.create_youji_write_header, null);
		photoList.addHeaderView(header);
		photoAdapter = new PhotoEditAdapter(WriteYoujiActivity.this, handler, photoItems, photoCountText);
		photoList.setAdapter(photoAdapter);
		photoList.setOnScrollListener(new PhotoListScrollListener(this));
		titleEdit = (EditText) findViewById(R.id.youjititle);
		descEdit = (EditText) findViewById(R.id.youjidesc);
		descEdit.setOnClickListener(this);
		openCheckBox = (CheckBox) findViewById(R.id.opencheckbox);
		// Runs after destText is found, because showDestText writes to it.
		buildDestNames();
	}
	ListView photoList;
	
	/**
	 * Empty names never match. Otherwise destNames is split on commas and compared exactly, e.g.
	 * with "A,B", "B" is found and "AB" is not.
	 */
	private boolean containsDest(String destName){
		if (destName.length()<=0){
			return false;
		}
		String[] dests = destNames.split(",");
		for (int i=0; i<dests.length; i++){
			if (dests[i].equals(destName)){
				return true;
			}
		}
		return false;
	}

	private boolean saveOnePhoto(HashMap item){ 
		// 用户上传图片时添加登录用户ID
		item.put("MemberNo", AppSession.user.getMemberNo());
		boolean result = false;
		try {
			String uniqueID = (String)item.get("UniqueID");
			String storedID = uniqueID;
			// A count above zero means a row with this uniqueid already exists; its photoname is
			// column 2 of the result.
			Cursor cursor = dbHelper.query("select count(*),uniqueid,photoname from t_fragmentInfo where uniqueid='" + uniqueID + "'", null);
			int fragmentCount = 0;
			String photoName = "";
			if (cursor!=null && cursor.moveToFirst()) {
				fragmentCount = cursor.getInt(0);
				if (fragmentCount>0) {
					photoName = cursor.getString(2);
				}
			}
			
			// A missing id, including the text "null", gets a fresh one from the current time,
			// which is stored back into the item.
			if ("".equals(uniqueID) || "null".equals(uniqueID) || uniqueID==null) {
				uniqueID = StorageUtil.createUniqueId(new Date().getTime());
				item.put("UniqueID", uniqueID);
			}
			
			cursor.close();
			// Existing photo: ids and photo names starting with "_" get MemberNo prefixed, e.g.
			// "_x" with member "7" becomes "7_x". The row is found by storedID, the id read before
			// any change.
			if (fragmentCount>0){
				Date now = new Date(System.currentTimeMillis());
				String currentTime = dateFormat.format(now);
				if (uniqueID!= null && uniqueID.startsWith("_")){
					uniqueID = (String)item.get("MemberNo") + uniqueID;
					item.put("UniqueID", uniqueID);
				}
				if (photoName!= null && photoName.startsWith("_")){
					photoName = (String)item.get("MemberNo") + photoName;
				}else if (photoName==null){
					photoName = "";
				}
				// A null description becomes empty, so the quote escaping below has a string to
				// work on.
				if (((String)item.get("PhotoDesc"))==null){
					item.put("PhotoDesc", "");
				}
				// Single quotes are doubled because values sit inside quoted SQL literals, e.g.
				// It's becomes It''s.
				dbHelper.execSql("update t_fragmentInfo set PhotoDesc='{0}',PhotoAddress='{1}', IsPublish={2},PublishTime='{3}',Longitude={4},Latitude={5},MemberNo='{6}',uniqueid='{7}',photoName='{8}',operationType={9} where uniqueid='{10}'", 
						new String[]{((String)item.get("PhotoDesc")).replace("'", "''"), ((String)item.get("PhotoAddress")).replace("'", "''"), String.valueOf(initialState), currentTime, (String)item.get("Longitude"), (String)item.get("Latitude"), (String)item.get("MemberNo"), uniqueID, photoName, "1", storedID});
			}
			else{
				// New photo: inserted with the possibly new uniqueID, and with initialState as
				// operationType.
				dbHelper.execSql("insert into t_fragmentinfo(photoName,MemberNo,PhotoType,PhotoDesc,PhotoAddress,PhotoTime,Longitude,Latitude,Source,PhotoPath,SmallPicPath,IsPublish,FramentID,OrgPhotoName,operationType,uniqueid) values ('',{0},0,'{1}','{2}','{3}',{4},{5},0,'','{6}',1,{7},'',{8},'{9}')", 
						new String[]{(String)item.get("MemberNo"), ((String)item.get("PhotoDesc")).replace("'", "''"), ((String)item.get("PhotoAddress")).replace("'", "''"), (String)item.get("PhotoTime"), (String)item.get("Longitude"), (String)item.get("Latitude"), (String)item.get("SmallPicPath"), (String)item.get("FragmentID"), String.valueOf(initialState), uniqueID});
			}
			result = true;
		}
		catch (Exception ex) {
			// Failures are logged and rethrown, so the method returns true whenever it returns at
			// all; saveTravel handles the error.
			ex.printStackTrace();
			throw ex;
		}
		return result;
	}
	
	String titleText = "";
	/**
	 * Any failure, including a bad PhotoTime, is rethrown as a RuntimeException for submit to
	 * report, and the upload broadcast is sent in every case.
	 */
	private void saveTravel(String title,String desc, String cover){ 
		try {
			// Photos are saved first, so each item holds a UniqueID before the detail rows
			// reference it.
			for (int i=0; i<photoItems.size(); i++){
				HashMap item = (HashMap)photoItems.get(i);
				saveOnePhoto(item);
			}
			String uniqueID = StorageUtil.createUniqueId(new Date().getTime());
			Log.d("UUID","保存游记时生成的UUID:" + uniqueID);
			// Begin and end come from the first and last list items, so list order, not time
			// order, decides them.
			Date end = dateFormat.parse((String)((HashMap)photoItems.get(photoItems.size()-1)).get("PhotoTime"));
			Date begin = dateFormat.parse((String)((HashMap)photoItems.get(0)).get("PhotoTime"));

			long  timeDiff = end.getTime() - begin.getTime();
			// Counts whole days inclusively: photos 30 hours apart give 108,000,000 ms /
			// 86,400,000 = 1, plus 1 = 2 days; photos under 24 hours apart give 1.
			long timeDays = timeDiff / (1000*60*60*24) + 1;
			// cover is the cover's SqliteID, while CoverUrl takes its SmallPicPath; openFlag goes
			// to TravelStatus and timeDays to TravelsTime.
			dbHelper.execSql("insert into t_travelsinfo (ServerFragmentInfoID,LocalPicName,MemberNo,TravelName,TravelDesc,TravelCover,PublishTime, PhotoCount,BeginTime,EndTime,TravelCoverFrom,IsPublish,IsUpdate,CoverUrl,UploadStatus,TravelStatus,TravelsTime, UniqueID, DestListName) values('{0}','{1}',{2},'{3}','{4}',{5},'{6}',{7},'{8}','{9}',{10},{11},{12},'{13}',{14},{15}, {16}, '{17}', '{18}')",
					new String[]{"", "",AppSession.user.getMemberNo(),title.replace("'", "''"), desc.replace("'", "''"), cover,dateFormat.format(new Date()),String.valueOf(photoItems.size()),
							(String)((HashMap)photoItems.get(0)).get("PhotoTime"),(String)((HashMap)photoItems.get(photoItems.size()-1)).get("PhotoTime"),
					"0","1","0",(String)photoAdapter.getCoverItem().get("SmallPicPath"),"0",String.valueOf(openFlag),String.valueOf(timeDays),uniqueID, destNames.replace("'", "''")});

			// One detail row per photo links the new record id to that photo's UniqueID.
			for (int j=0; j<photoItems.size(); j++){
				HashMap item = (HashMap)photoItems.get(j);
				String sql = "insert into t_travelsdetail (TravelsID,FragmentID,PhotoDesc,PublishTime,IsPublish,UploadStatus)values('{0}','{1}','{2}','{3}',1,0)";
				dbHelper.execSql(sql, new String[]{uniqueID,(String)item.get("UniqueID"),((String)item.get("PhotoDesc")).replace("'", "''"),dateFormat.format(new Date())});					
			}

			Cursor cursor = dbHelper.query("select max(TravelsID) as TravelsID from t_travelsinfo",null);
			if (cursor!=null)
			{
				cursor.close();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		finally{
			// Runs after success and failure alike.
			Intent intent=new Intent();
			intent.setAction("DataService_uploadSetChange");
			sendBroadcast(intent);
		}
	}

	private void showDestText() {
		destText.setText("游记景点地址:" + destNames);
	}

	/**
	 * Checks run in order: photos, then title and description, then destinations. Each failed
	 * check shows a toast and saves nothing.
	 */
	private void submit(){
		try {
			if (photoItems.size()==0){
				Toast.makeText(WriteYoujiActivity.this, "亲，游记没有图片\n不能保存这个游记", Toast.LENGTH_LONG).show();
			}else{
				// Fetched here because the save methods read dbHelper.
				dbHelper = DatabaseHelper.getInstance(this);
				titleText = titleEdit.getText().toString();
				String desc = descEdit.getText().toString();
				
				if (titleText.equals("") || desc.equals("")){
					Toast.makeText(WriteYoujiActivity.this, "亲，请填写游记标题和游记描述", Toast.LENGTH_LONG).show();
				}else
				{
					if (openCheckBox.isChecked() == true) {
						openFlag = 0;
					}
					else {
						openFlag = 1;
					}
					
					if (isDestEmpty()){
						Toast.makeText(WriteYoujiActivity.this, "亲，游记没有地址，请添加游记的地址", Toast.LENGTH_LONG).show();
					}else{
						saveTravel(titleText, desc, (String)photoAdapter.getCoverItem().get("SqliteID"));
						// The screen finishes before the home screen starts, so going back from
						// home does not return here.
						finish();
						Toast.makeText(WriteYoujiActivity.this, "亲，游记已发布,正在上传中", Toast.LENGTH_LONG).show();
						startActivity(new Intent(WriteYoujiActivity.this,MyHomeActivity.class));
					}
				}
			}
		}
		catch (Exception ex) {
			// Catches the RuntimeException from saveTravel and leaves the screen open with a
			// failure toast.
			ex.printStackTrace();
			Toast.makeText(WriteYoujiActivity.this, "保存游记失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only an empty string counts; any non-empty text such as "A" passes.
	 */
	private boolean isDestEmpty(){
		return destNames.isEmpty();
	}

	/**
	 * Hands the current destNames to the picker; its result arrives as request code 1.
	 */
	private void openDestPicker(){
		final int DEST_MUL_REQUEST_CODE = 1;
		Intent intent = new Intent(WriteYoujiActivity.this, DestinationMulActivity.class);
		intent.putExtra("destCode", "");
		intent.putExtra("destName", destNames);
		intent.putExtra("selectMul", true);
		intent.putExtra("title", "选择目的地");
		startActivityForResult(intent, DEST_MUL_REQUEST_CODE);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	 /**
	  * Back never closes the screen directly: the dialog's 确定 button finishes it through
	  * FinishDialogClickListener, and 返回 only dismisses the dialog.
	  */
	 @Override
	 public void onBackPressed() {
		new AlertDialog.Builder(this).setTitle("游记未保存，确定放弃该游记吗？").setIcon(R.drawable.ic_tuanyou)
				.setNegativeButton("确定", new FinishDialogClickListener(this))
				.setPositiveButton("返回", null).show();
	}

	@Override
	public void onClick(View view) {
		// Every click hides the keyboard first.
		hideKeyboard(view);
		switch (view.getId()) {
			case R.id.back: {
				onBackPressed();
				break;
			}
			case R.id.sure: {
				submit();
				break;
			}
			case R.id.destdiv: {
				openDestPicker();
				break;
			}
			case R.id.youjidesc: {
				Intent descIntent=new Intent(WriteYoujiActivity.this,DescWriteActivity.class);
				// The description editor gets a 240-character limit and the current text; its
				// result returns as request 400.
				descIntent.putExtra("limit_count", 240);
				descIntent.putExtra("content", descEdit.getText().toString());
				startActivityForResult(descIntent, 400);
				break;
			}
			case R.id.addpic: {
				Intent intent=new Intent(WriteYoujiActivity.this,CreateYoujiAlbumActivity.class);
				// The result returns as request 100.
				intent.putExtra("addflag", "addfalg");
				startActivityForResult(intent, 100);
				break;
			}
		}
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  // The page name must match the one in onResume, so the analytics library can pair start and
	  // end.
	  MobclickAgent.onPageEnd("写游记页面");
	  MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
	  super.onResume();
	  MobclickAgent.onPageStart("写游记页面");
	  MobclickAgent.onResume(this);
	}	
}
