/*
 * Lets the user collect photos from the camera or an album picker into selectedPics, shows them in
 * a grid through PhotoGridAdapter, and submits them with WXCreateSaveTask. Tapping a photo opens
 * PicBrowseWithDeleteActivity, and the list it returns replaces selectedPics. Tapping past the
 * photos opens a popup menu offering camera or album. Each screen is started with
 * startActivityForResult, and onActivityResult merges its result according to the request code.
 * Leaving by the back button or the back key goes through confirmExit, which asks before photos
 * are dropped, while background work reports back through handler and the progress dialog.
 */
package com.melvavan.team.controller.youji;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.photoAlbum.AlbumAdapter;
import com.melvavan.team.controller.photoAlbum.PhotoAlbumSelectPhotoActivity;
import com.melvavan.team.defineView.MenuPopupWindow;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WXCreateActivity extends Activity implements OnClickListener,OnItemClickListener {
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the three
	 * values must stay distinct.
	 */
	private final int requestCamera = 1;
	private final int requestAlbum = 2;
	private final int requestBrowse = 3;
	
	private final int sourceCamera = 1;
	private final int sourceAlbum = 2;
	private final int sourceBrowse = 3;
	
	private PhotoGridAdapter adapter;
	/**
	 * Each element is a Map for one photo. addPic stores its path under SmallPicPath, while album
	 * and browse results add the maps those screens hand back. The same list is given to the
	 * adapter and to the browse screen.
	 */
	private ArrayList selectedPics = new ArrayList();
	private GridView gridView;
	private MenuPopupWindow popMenu = null;
	private ProgressDialog progressDialog;
	
	/**
	 * Path of the file the camera app is told to write; openCamera sets it just before capture, so
	 * it names the photo that a later camera result refers to.
	 */
	String currentPhotoPath = "";
	Handler handler = new WXCreateHandler(this);
	
	/**
	 * Sends the tapped index and the whole list; the browse screen returns a list under data,
	 * which onActivityResult uses to replace selectedPics.
	 */
	private void openPicBrowse(int idx){
		Intent intent = new Intent(WXCreateActivity.this, PicBrowseWithDeleteActivity.class);
		intent.putExtra("idx", idx);
		intent.putExtra("data", selectedPics);
		this.startActivityForResult(intent, requestBrowse);
	}
	
	/**
	 * Appends one photo by path and hands the list to the adapter so the grid shows it.
	 */
	void addPic(String tmpPicPath){
		Map mapValue = new HashMap();
		mapValue.put("SmallPicPath", tmpPicPath);
		selectedPics.add(mapValue);
		refreshGrid();
		adapter.setPhotos(selectedPics);
	}
	
	private void initData() {
	}
	
	/**
	 * With isWrited true, RESULT_OK goes to the starting activity and this one closes without
	 * asking. Otherwise, if photos exist, a dialog offers save (WXCreateRetryListener) or discard
	 * (WXCreateExitListener); with no photos it just finishes.
	 */
	final void confirmExit(boolean isWrited){
		if(isWrited){
			WXCreateActivity.this.setResult(Activity.RESULT_OK);
			WXCreateActivity.this.finish();
			return;
		}
		if(selectedPics.size() > 0){
			new AlertDialog.Builder(this)
			.setTitle("系统提示")
			.setMessage("保存当前编辑的内容吗？")
			.setCancelable(true)
			.setPositiveButton("保存", new WXCreateRetryListener(this))
			.setNegativeButton("不保存", new WXCreateExitListener(this))
			.show();
		}else{
			WXCreateActivity.this.finish();
		}
	}
	
	private void initView() {
		refreshGrid();
		gridView = (GridView) findViewById(R.id.gridView1);
		adapter = new PhotoGridAdapter(selectedPics, this);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}
	
	/**
	 * The popup is built once and then reused; its camera and album entries route to onClick,
	 * which opens the chosen picker and dismisses the popup.
	 */
	private void showPopMenu(){
		if(popMenu == null){
			 popMenu = new MenuPopupWindow(WXCreateActivity.this, R.layout.popmenu_createyouji);
			 LinearLayout container = popMenu.getMenuContainer();
			 container.findViewById(R.id.popmenu_camera).setOnClickListener(this);
			 container.findViewById(R.id.popmenu_album).setOnClickListener(this);
			 
		}
		popMenu.showAtLocation(gridView, Gravity.CENTER, 10, 10);
		popMenu.update();
	}
	
	private boolean hasPics(){
		boolean isInputContent = selectedPics.size() > 0;
		return isInputContent;
	}
	
	/**
	 * Runs WXCreateUploadThread on its own thread after the camera returns, so that work stays off
	 * the UI thread.
	 */
	private void processCapturedPhoto() {
		Thread thread = new WXCreateUploadThread(this);
		thread.start();
	}
	
	/**
	 * The static album selection is cleared first so only new picks come back. maxNum is what
	 * remains of nine: with 3 photos already chosen, the picker gets 6.
	 */
	private void openAlbum(){
		AlbumAdapter.clearSelection();
		Intent intent = new Intent(WXCreateActivity.this, PhotoAlbumSelectPhotoActivity.class);
		int maxNum = 9;
		int curNum = selectedPics.size();
		intent.putExtra("maxNum", maxNum - curNum);
		startActivityForResult(intent, requestAlbum);
		popMenu.dismiss();
	}
	
	/**
	 * The file name carries SystemClock.currentThreadTimeMillis, the thread's CPU time in ms. The
	 * folder is created first because the camera app writes to that path through EXTRA_OUTPUT. If
	 * no camera activity exists, the exception is printed and only the popup closes.
	 */
	private void openCamera(){
		 // Determine Uri of camera image to  save.
		currentPhotoPath = StorageUtil.appDir + "/"+StorageUtil.tmpFolderName+"/tmp_pic_"+(SystemClock.currentThreadTimeMillis())+".jpg";
		try {
			File folder = new File(StorageUtil.appDir + "/"+StorageUtil.tmpFolderName);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(new File(currentPhotoPath));
			
		     intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
		     intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
		     startActivityForResult(intent, requestCamera);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		// Reached both after the camera starts and after ActivityNotFoundException, so the menu
		// closes in both cases.
		popMenu.dismiss();
	}
	
	private void refreshGrid(){
	}
	
	/**
	 * Offline, only a toast is shown. Otherwise the progress dialog appears before
	 * WXCreateSaveTask starts with an empty parameter array.
	 */
	final void submit(){
		boolean status = CommonUtils.isNetworkConnected(WXCreateActivity.this);
		if(!status){
			Toast.makeText(WXCreateActivity.this, "网络不稳定，请稍候再试...", Toast.LENGTH_LONG).show();
			return;
		}
		showProgress();
		Void[] params = {};
		(new WXCreateSaveTask(this)).execute(params);
	}
	
	/**
	 * Blocking POST whose result reaches the UI through handler. It sends what=1 with the server's
	 * msg when statusCode is "1", what=2 with the server's msg for any other code, and what=2 with
	 * a fixed text for a non-200 status. An exception sends no message at all.
	 */
	final void requestGuideDetail() {
		String url = "http://app.travel.example/TourGuideInfo_getTourGuideInfoDetail.do";
		HttpPost httpPost = new HttpPost(url);
		try {
			List params = new ArrayList();
			String guideNo = "";

			params.add(new BasicNameValuePair("memberNo", guideNo));
			// tick holds the current time in ms, so each request body differs.
			params.add(new BasicNameValuePair("tick",
					String.valueOf(System.currentTimeMillis())));
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = MyApplication.httpClient
					.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonObj = new JSONObject(result);
				String statusCode = jsonObj.getString("statusCode");
				if ("1".equals(statusCode)) {
					String guideDetail = jsonObj.getString("tourGuideInfoDetail");

					if (guideDetail != null &&!guideDetail.equals("")) {} 
					handler.sendMessage(handler.obtainMessage(1, jsonObj.getString("msg")));
				}else{
					handler.sendMessage(handler.obtainMessage(2, jsonObj.getString("msg")));
				}
			}else{
				handler.sendMessage(handler.obtainMessage(2, "连接服务器失败"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the spinner dialog on first use and reuses it afterwards; the user can cancel it.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("处理中...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	/**
	 * cancel hides the dialog; with isFinish true the reference is also dropped, so the next
	 * showProgress builds a new one.
	 */
	public void dismissProgress(boolean isFinish) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (isFinish) {
				progressDialog = null;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Each case acts only on RESULT_OK; a cancelled screen leaves selectedPics as it was.
		switch (requestCode) {
		case requestCamera:
			if(resultCode == Activity.RESULT_OK){
				processCapturedPhoto();
			}
			break;
			
		case requestAlbum:
			if(resultCode == Activity.RESULT_OK){
				// The picker returns its choices through the static AlbumAdapter.selectedPhotos
				// rather than the Intent; openAlbum cleared that list before launching it.
				selectedPics.addAll(AlbumAdapter.selectedPhotos);
				adapter.setPhotos(selectedPics);
			}
			break;
			
		case requestBrowse:
			if(resultCode == Activity.RESULT_OK){
				// The list is refilled in place rather than replaced, keeping the instance that
				// initView passed to the adapter.
				ArrayList datas = (ArrayList) data.getSerializableExtra("data");
				selectedPics.clear();
				selectedPics.addAll(datas);
				
				refreshGrid();
				adapter.notifyDataSetChanged();
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			confirmExit(false);
			break;
			
		case R.id.submit:
			// Submit does nothing while no photo is chosen.
			if(hasPics()){
				submit();
			}
			
			break;
			
		case R.id.popmenu_camera:
			openCamera();
			break;
			
		case R.id.popmenu_album:
			openAlbum();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_create);

		initData();
		initView();
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		switch (arg0.getId()) {
		case R.id.gridView1:
			// A position below the photo count opens the browser at that photo; any later position
			// opens the add-photo popup.
			if(position <selectedPics.size()){
				openPicBrowse(position);
			}else{
				showPopMenu();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and takes the same exit path as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
