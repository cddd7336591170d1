/*
 * Lets the user gather up to five photos for a room's roster, page through them, upload new ones
 * and save the list to the server. Each selected photo is a map with "smallPath" (a local file)
 * and "uploadPath" (a remote path). Photos loaded from the server have only `uploadPath`; new ones
 * have only `smallPath` until uploaded. Submitting first uploads photos not yet known to
 * GoodsCache one at a time, with at most three attempts each, then either reports failures or
 * starts LoadPhotosTask. Helper threads and tasks reach the UI through `handler`, and
 * `currentIndex` ties the pager page to the highlighted icon.
 */
package com.melvavan.team.yiqi.guestManage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.photoAlbum.AlbumAdapter;
import com.melvavan.team.controller.photoAlbum.PhotoAlbumSelectPhotoActivity;
import com.melvavan.team.defineView.MenuPopupWindow;
import com.melvavan.team.model.GoodsCache;
import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.pic.OssUploader;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.ImageUtils;
import com.melvavan.team.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GuestUploadPhotoActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Request codes passed to `startActivityForResult` and matched again in `onActivityResult`.
	 */
	private final int CODE_CAMERA = 1;
	private final int CODE_ALBUM = 2;

	/**
	 * `what` codes for messages posted to `handler`. For example, `MSG_ROSTER_FETCHED` carries the
	 * fetched comma list as `obj`, and `MSG_SAVE_FAILED` carries the error text.
	 */
	private final int MSG_SHOW_PICS = 1;
	private final int MSG_PIC_ADDED = 2;
	private final int MSG_UPLOAD_PROGRESS = 3;
	private final int MSG_UPLOAD_DONE = 4;
	private final int MSG_ROSTER_FETCHED = 5;
	private final int MSG_SAVE_OK = 6;
	private final int MSG_SAVE_FAILED = 7;
	private final int MSG_FETCH_FAILED = 8;
	/**
	 * `refreshIcons` indexes `iconViews` from 0 to `MAX_PICS - 1`, so this limit must not exceed
	 * the five icon views built in `initViews`.
	 */
	private final int MAX_PICS = 5;

	private ViewPager viewPager;
	private LinearLayout addPicLayout, submitLayout;
	private ImageView deleteIcon;
	private ImageView[] iconViews;
	private PhotoPagerAdapter pagerAdapter;

	/**
	 * Index into the pager, `selectedPics` and `iconViews` at once; `selectPage` and
	 * `deleteCurrentPic` keep it in range.
	 */
	private int currentIndex = 0;
	/**
	 * Each entry has both keys "uploadPath" and "smallPath", and either may be "" depending on
	 * where the photo came from.
	 */
	ArrayList<HashMap<String, String>> selectedPics = new ArrayList<HashMap<String, String>>();
	private String roomId, roomName;
	/**
	 * Holds the same map objects as `selectedPics`, so a path stored in one entry is seen through
	 * both lists.
	 */
	private ArrayList<HashMap<String, String>> pendingUploads = new ArrayList<HashMap<String, String>>();
	/**
	 * `uploadIndex` points into `pendingUploads`. `retryCount` counts starts for that entry and is
	 * reset whenever the next entry begins.
	 */
	private int uploadIndex = 0;
	private int retryCount = 0;
	String uploadDir = "tuanyouShop/guestMuster/";
	String remoteUrlBase = "http://" + OssUploader.ossHost + "/" + uploadDir;
	/**
	 * Set when the camera menu item is clicked; the camera app is told to write its photo to this
	 * file.
	 */
	String cameraPhotoPath = "";
	/**
	 * Comma list last returned by `fetchRecordPictures`. `hasChanges` compares the current
	 * selection against it, so it stays "" until a fetch succeeds.
	 */
	private String rosterPhotos = "";

	private ProgressDialog progressDialog;

	private MenuPopupWindow popupMenu;
	Handler handler = new UploadPhotoHandler(this);

	public static String saveLargePicture(OrderInfo info) {
		String result = "";
		try {
			File file = new File(info.getImageUrl());
			String[] nameParts = info.getStartDate().split("_");
			String folder = nameParts[1] + "/" + nameParts[2] + "/" + nameParts[3] + "/";
			return ImageUtils.generateThumbnails(file.getAbsolutePath(), info) ? info.getContact().replace("_s0.", "_s1.") : result;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Must run after `setContentView` and before `setupPager`, which uses `viewPager` and
	 * `iconViews`.
	 */
	private void initViews() {
		addPicLayout = (LinearLayout) findViewById(R.id.layoutAddPic);
		submitLayout = (LinearLayout) findViewById(R.id.layoutSubmit);
		deleteIcon = (ImageView) findViewById(R.id.imageDeleteIcon);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		iconViews = new ImageView[5];
		iconViews[0] = (ImageView) findViewById(R.id.imageIcon1);
		iconViews[1] = (ImageView) findViewById(R.id.imageIcon2);
		iconViews[2] = (ImageView) findViewById(R.id.imageIcon3);
		iconViews[3] = (ImageView) findViewById(R.id.imageIcon4);
		iconViews[4] = (ImageView) findViewById(R.id.imageIcon5);

		findViewById(R.id.back).setOnClickListener(this);
		addPicLayout.setOnClickListener(this);
		submitLayout.setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
	}
	
	private void initData() {
		// Without a network only a toast is shown and nothing is loaded; otherwise the spinner is
		// shown and UploadPhotosTask runs in the background.
		if (CommonUtils.isNetworkConnected(this.getApplication()) == false) {
			Toast.makeText(this.getApplication(), "网络不稳定，请稍后再试...", Toast.LENGTH_LONG).show();
		} else {
			showProgress("初始化，请稍候...");
			UploadPhotosTask task = new UploadPhotosTask(this);
			task.execute();
		}
	}
	
	private void showProgress(String message) {
		// One dialog is kept per activity and later calls only swap its message. It is not
		// cancellable by the user, so it stays up until `dismissProgress` is called.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		} else {
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}
	
	void dismissProgress(boolean releaseObject) {
		// `cancel` hides the dialog. Passing `true` drops the object so the next `showProgress`
		// builds a new one; `uploadNext` passes `false` to keep it for reuse.
		if (progressDialog != null) {
			progressDialog.cancel();
			if (releaseObject) {
				progressDialog = null;
			}
		}
	}
	
	private void setupPager() {
		// A fresh adapter is built on every call, so the pager reloads all pages from
		// `selectedPics`. It is called on create, after a deletion, and when the first photos
		// arrive.
		pagerAdapter = new PhotoPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		viewPager.setEnabled(false);
		viewPager.setOnPageChangeListener(this);
		refreshIcons();
	}
	
	private void readIntentExtras() {
		roomId = getIntent().getStringExtra("roomId");
		roomName = getIntent().getStringExtra("roomName");
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		selectPage(position);
	}
	
	private void selectPage(int index) {
		// The old slot loses its highlight before `currentIndex` changes, then the new slot gets
		// it.
		iconViews[currentIndex].setImageResource(R.drawable.shop02);
		currentIndex = index;
		iconViews[currentIndex].setImageResource(R.drawable.shop021);
	}
	
	final void refreshIcons() {
		// With two photos, slots 0 and 1 are shown and 2 to 4 are hidden. The delete icon shows
		// only while at least one photo exists.
		if (selectedPics.size() == 0) {
			deleteIcon.setVisibility(View.GONE);
		} else {
			deleteIcon.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < MAX_PICS; i++) {
			if (i < selectedPics.size()) {
				iconViews[i].setVisibility(View.VISIBLE);
			} else {
				iconViews[i].setVisibility(View.GONE);
			}
		}
		// This only sets the current highlight; clearing the previous one is left to `selectPage`
		// and `deleteCurrentPic`.
		iconViews[currentIndex].setImageResource(R.drawable.shop021);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case CODE_CAMERA:
				if (resultCode == RESULT_OK) {
					// The camera wrote to `cameraPhotoPath`; the follow-up work runs on its own
					// UploadImageThread instead of the UI thread.
					new UploadImageThread(this).start();
				}
				break;
			case CODE_ALBUM:
				// The album screen leaves its picks in the static `AlbumAdapter.selectedPhotos`.
				// `resultCode` is not checked here, only whether anything was picked.
				if (AlbumAdapter.selectedPhotos.size() > 0) {
					Message message = handler.obtainMessage(MSG_SHOW_PICS);
					handler.sendMessage(message);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	private void startUpload() {
		// Resets both counters and shows "1/N". `retryUpload(false)` then raises `retryCount` to 1
		// and starts the first upload without waiting.
		uploadIndex = 0;
		retryCount = 0;
		showProgress("正在上传 " + (uploadIndex + 1) + "/" + pendingUploads.size());
		retryUpload(false);		
	}
	
	final void startSubmit() {
		// With three photos (one from the server, one already uploaded per GoodsCache, one new),
		// only the new one is pending, so one upload runs. With none pending, the save starts at
		// once.
		collectPendingUploads();
		if (pendingUploads.size() > 0) {
			startUpload();
		} else {
			submitPictures();
		}
	}
	
	private void collectPendingUploads() {
		pendingUploads.clear();
		for (int i = 0; i < selectedPics.size(); i++) {
			// Photos with an `uploadPath` are skipped. A cached remote path for the `smallPath` is
			// copied in, and only photos with neither go into the queue.
			if (selectedPics.get(i).get("uploadPath").isEmpty()) {
				String path = GoodsCache.getInstance().getMeta(selectedPics.get(i).get("smallPath"));
				if (path.isEmpty()) {
					pendingUploads.add(selectedPics.get(i));
				} else {
					selectedPics.get(i).put("uploadPath", path);
				}
			}
		}
	}
	
	void retryUpload(boolean needWait) {
		// Each call counts one attempt. Calls 1 to 3 start an upload of the current entry's
		// `smallPath`; the fourth gives up with a toast and moves on through `uploadNext`.
		// `needWait` adds a 200 ms pause before restarting.
		retryCount++;
		if (retryCount > 3) {
			Toast.makeText(GuestUploadPhotoActivity.this, "上传图片失败！", Toast.LENGTH_LONG).show();
			uploadNext();
		} else {
			if (needWait) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			startUploadThread(pendingUploads.get(uploadIndex).get("smallPath"));
		}
	}
	
	final void uploadNext() {
		// After the last entry, the dialog is hidden but kept. Otherwise the message is updated
		// (for example "2/3") and the next entry gets a fresh three attempts.
		uploadIndex++;
		if (uploadIndex >= pendingUploads.size()) {
			dismissProgress(false);
			// 如果上传失败，则不提交
			if (reportFailedUploads() == false) {
				submitPictures();
			}
		} else {
			updateProgressMessage("正在上传 " + (uploadIndex + 1) + "/" + pendingUploads.size());
			retryCount = 0;
			retryUpload(false);
		}
	}
	
	private boolean reportFailedUploads() {
		// Runs the same GoodsCache lookup as `collectPendingUploads`, so a photo whose upload
		// finished late still gets its path. Only photos still without a path count as failed, and
		// any failure stops the save.
		String nums = "";
		// 检测上传失败的文件
		boolean error = false;
		for (int i = 0; i < selectedPics.size(); i++) {
			if (selectedPics.get(i).get("uploadPath").isEmpty()) {
				String path = GoodsCache.getInstance().getMeta(selectedPics.get(i).get("smallPath"));
				if (path.isEmpty() == false) {
					selectedPics.get(i).put("uploadPath", path);
				} else {
					if (nums.isEmpty() == false) {
						nums += ",";
					}
					// `nums` is a String, so `i + 1` is added as a number first: failures at
					// indices 1 and 3 give "2,4", shown as 1-based photo numbers.
					nums += i + 1;
					error = true;
				}
			}
		}
		if (error) {
			Toast.makeText(this, "照片第" + nums + "张上传失败！", Toast.LENGTH_LONG).show();
		}
		return error;
	}
	
	private void updateProgressMessage(String message) {
		// Expects `progressDialog` to exist; `startUpload` shows it before any upload begins.
		progressDialog.setMessage(message);
	}
	
	private void startUploadThread(String imagePath) {
		// Each attempt runs on a new thread with a SaveImageRunnable for that file path.
		new Thread(new SaveImageRunnable(this, imagePath)).start();
	}
	
	final void deleteCurrentPic() {
		// 选择界面删除图片
		if (selectedPics.get(currentIndex).get("smallPath").isEmpty() == false) {
			// Only photos picked locally have a `smallPath`, and they are also removed from
			// AlbumAdapter's shared selection so it stays in step with `selectedPics`.
			AlbumAdapter.deselectPhoto(selectedPics.get(currentIndex).get("smallPath"));
		}
		// currentIndex moves back only when the last slot was removed; setupPager reuses it.
		selectedPics.remove(currentIndex);
		// With three photos and the last one shown (index 2), removal leaves two, so slot 2 is
		// unhighlighted and the index becomes 1. Deleting the only photo keeps index 0.
		if (currentIndex > 0 && currentIndex >= selectedPics.size()) {
			iconViews[currentIndex].setImageResource(R.drawable.shop02);
			currentIndex--;
		}
		setupPager();
		if (selectedPics.size() == 0) {
			deleteIcon.setVisibility(View.GONE);
		}
	}
	
	private void submitPictures() {
		// Without a network only a toast is shown and nothing is saved; otherwise LoadPhotosTask
		// runs behind the spinner.
		if (CommonUtils.isNetworkConnected(this.getApplication()) == false) {
			Toast.makeText(this.getApplication(), "网络不稳定，请稍后再试...", Toast.LENGTH_LONG).show();
		} else {
			showProgress("正在提交，请稍候...");
			LoadPhotosTask task = new LoadPhotosTask(this);
			task.execute();
		}
	}
	
	private boolean hasChanges() {
		// With no server list, any selected photo counts as a change. Otherwise, server "a,b"
		// against selected paths a and b is unchanged, while removing b or adding a new photo
		// changes the count.
		if (rosterPhotos.isEmpty()) {
			return selectedPics.size() > 0;
		} else {
			String[] uploadPaths = rosterPhotos.split(",");
			return uploadPaths.length != selectedPics.size() || containsAllUploadPaths(uploadPaths) == false;
		}
	}
	
	private boolean containsAllUploadPaths(String[] uploadPaths) {
		// For each server path, the inner loop looks for an equal `uploadPath`; `j` reaching the
		// end means it was not found. Together with the equal-length test in `hasChanges`, a mere
		// reordering counts as unchanged.
		for (int i = 0; i < uploadPaths.length; i++) {
			int j = 0;
			for (j = 0; j < selectedPics.size(); j++) {
				if (uploadPaths[i].equals(selectedPics.get(j).get("uploadPath"))) {
					break;
				}
			}
			if (j >= selectedPics.size()) {
				return false;
			}
		}
		return true;
	}
	
	private void showDeleteConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统提示")
			.setMessage("删除当前这个图片吗？")
			.setCancelable(true)
			.setPositiveButton("确定", new UploadCancelListener(this))
			.setNegativeButton("取消", new DismissListener(this))
			.show();
	}
	
	/**
	 * Synchronize the images of the muster list.
	 */
	void syncPicsFromList(ArrayList<HashMap<String, String>> synList) {
		int selectedNum = 0;
		// Entries whose SmallPicPath is already selected are skipped, so repeated syncs add no
		// duplicates. `addSmallPic` is told not to touch the pager, so the pager is set up or
		// refreshed once, after the loop, and only if something was added.
		for (int i = 0; i < synList.size(); i++) {
			String smallPath = synList.get(i).get("SmallPicPath");
			if (containsSmallPath(smallPath) == false) {
				selectedNum++;
				addSmallPic(smallPath, false);
			}
		}
		refreshIcons();
		if (selectedNum != 0) {
			if (pagerAdapter == null) {
				setupPager();
			} else {
				pagerAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private boolean containsSmallPath(String smallPath) {
		// Matches on "smallPath" only; photos from the server carry "" there.
		for (int i = 0; i < selectedPics.size(); i++) {
			if (selectedPics.get(i).get("smallPath").equals(smallPath)) {
				return true;
			}
		}
		return false;
	}
	
	final void addSmallPic(String smallPath, boolean updateSelection) {
		// The empty `uploadPath` marks a new local photo for `collectPendingUploads`. With
		// `updateSelection`, the pager is created on first use or else refreshed.
		HashMap<String, String> selectedMap = new HashMap<String, String>();
		selectedMap.put("uploadPath", "");
		selectedMap.put("smallPath", smallPath);
		selectedPics.add(selectedMap);

		if (updateSelection) {
			if (pagerAdapter == null) {
				setupPager();
			} else {
				pagerAdapter.notifyDataSetChanged();
			}
		}
	}
	
	void addUploadPaths(String uploadPath) {
		// Empty input adds nothing. Input "p1,p2" adds two entries with an empty `smallPath`.
		// `pagerAdapter` must already exist, which holds because `onCreate` calls `setupPager`
		// before `initData`.
		if (uploadPath.isEmpty() == false) {
			String[] paths = uploadPath.split(",");
			for (int i = 0; i < paths.length; i++) {
				HashMap<String, String> selectedMap = new HashMap<String, String>();
				selectedMap.put("uploadPath", paths[i]);
				selectedMap.put("smallPath", "");
				selectedPics.add(selectedMap);
			}
			pagerAdapter.notifyDataSetChanged();
			refreshIcons();
		}
	}
	
	/**
	 * A blocking HTTP call, so it must run off the main thread. Results reach the UI only through
	 * handler. An exception also posts MSG_FETCH_FAILED.
	 */
	final void fetchRecordPictures() {
		HttpPost post = new HttpPost("http://api.server.example/GroupInfo_getRecordPicture.do");
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("roomID", roomId));
			nameValuePairs.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));
			
			HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = MyApplication.httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String data = EntityUtils.toString(response.getEntity());
				JSONObject jobject = new JSONObject(data);
				// Only statusCode "1" counts as success. `rosterPhotos` is stored before the
				// message is posted, so `hasChanges` uses the server list as its baseline.
				if ("1".equals(jobject.getString("statusCode"))) {
					rosterPhotos = jobject.getString("rosterPhotos");
					handler.sendMessage(handler.obtainMessage(MSG_ROSTER_FETCHED, rosterPhotos));
				} else {
					handler.sendMessage(handler.obtainMessage(MSG_FETCH_FAILED, jobject.getString("msg")));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(MSG_FETCH_FAILED, "连接服务器失败"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(MSG_FETCH_FAILED, "连接服务器失败"));
		}
	}
	
	final void saveRecordPictures() {
		// Same blocking request and reply pattern as `fetchRecordPictures`, but it sends the whole
		// current selection as one comma list from `joinUploadPaths`. It posts `MSG_SAVE_OK` or
		// `MSG_SAVE_FAILED`.
		HttpPost post = new HttpPost("http://api.server.example/GroupInfo_saveRecordPicture.do");
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("rosterPhotos", joinUploadPaths()));
			nameValuePairs.add(new BasicNameValuePair("roomID", roomId));
			nameValuePairs.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));
			
			HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = MyApplication.httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String data = EntityUtils.toString(response.getEntity());
				JSONObject jobject = new JSONObject(data);
				if ("1".equals(jobject.getString("statusCode"))) {
					handler.sendEmptyMessage(MSG_SAVE_OK);
				} else {
					handler.sendMessage(handler.obtainMessage(MSG_SAVE_FAILED, jobject.getString("msg")));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(MSG_SAVE_FAILED, "网络连接失败!"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(MSG_SAVE_FAILED, "网络连接失败!"));
		}
	}
	
	private String joinUploadPaths() {
		// Keeps selection order: paths "a" and "b" give "a,b", and no photos give "".
		String uploadPaths = "";
		for (int i = 0; i < selectedPics.size(); i++) {
			if (i > 0) {
				uploadPaths += ",";
			}
			uploadPaths += selectedPics.get(i).get("uploadPath");
		}
		return uploadPaths;
	}
	
	void exitPage(boolean hasCancelBtn) {
		// The save prompt appears only when `hasCancelBtn` is set and `hasChanges` finds a
		// difference. Otherwise the static album selection is cleared before finishing, so it does
		// not carry over to the next visit.
		if (hasCancelBtn && hasChanges()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("系统提示")
				.setMessage("保存修改的资料吗？")
				.setCancelable(true)
				.setPositiveButton("保存", new DismissAndRefreshListener(this))
				.setNegativeButton("不保存", new DismissAndResetListener(this)).show();
		} else {
			AlbumAdapter.clearSelection();
			finish();
		}
	}
	
	private void showPopMenu() {
		// The popup and its two listeners are created once and reused on later calls.
		if (popupMenu == null) {
			popupMenu = new MenuPopupWindow(this, R.layout.popmenu_createyouji);
			LinearLayout myLinearLayout = popupMenu.getMenuContainer();
			myLinearLayout.findViewById(R.id.popmenu_camera).setOnClickListener(this);
			myLinearLayout.findViewById(R.id.popmenu_album).setOnClickListener(this);
		}
		popupMenu.showAtLocation(addPicLayout, Gravity.CENTER, 10, 10);
		popupMenu.update();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				exitPage(true);
				break;
			case R.id.layoutSubmit:
				startSubmit();
				break;
			case R.id.imageDeleteIcon:
				showDeleteConfirm();
				break;
			case R.id.layoutAddPic:
				// The limit is checked before the menu opens.
				if (selectedPics.size() < MAX_PICS) {
					showPopMenu();
				} else {
					Toast.makeText(GuestUploadPhotoActivity.this, "最多只能上传" + MAX_PICS + "张照片", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.popmenu_camera:
				// The file name uses `SystemClock.currentThreadTimeMillis`. The folder is created
				// if missing, and `EXTRA_OUTPUT` makes the camera write its full photo to this
				// file.
				cameraPhotoPath = StorageUtil.appDir + "/" + StorageUtil.tmpFolderName + "/tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg";
				try  {
					File file = new File(StorageUtil.appDir + "/" + StorageUtil.tmpFolderName);
					if (file.exists() == false) {
						file.mkdirs();
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(new File(cameraPhotoPath));
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, CODE_CAMERA);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				popupMenu.dismiss();
				break;
			case R.id.popmenu_album:
				Intent intent = new Intent(GuestUploadPhotoActivity.this, PhotoAlbumSelectPhotoActivity.class);
				// The album may return only the remaining slots: with three selected, `maxNum` is
				// 2.
				intent.putExtra("maxNum", MAX_PICS - selectedPics.size());
				startActivityForResult(intent, CODE_ALBUM);
				popupMenu.dismiss();
				break;
			default:
				break;
		}
	}
	
    /** Called when the activity is first created. */  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guest_upload_photo);
        // Order matters: `roomId` must be read before `initData` fetches with it, and `setupPager`
        // needs `initViews` and must precede any `addUploadPaths` call, which uses `pagerAdapter`.
        readIntentExtras();
        initViews();
        setupPager();
        initData();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through `exitPage(true)` so unsaved changes are offered for saving; returning
		// `true` consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
        super.onPause();
        // Analytics page end and pause here pair with the start and resume calls in `onResume`.
        MobclickAgent.onPageEnd("名单上传照片页面");
        MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("名单上传照片页面");
	    MobclickAgent.onResume(this);       
	}

}
