/*
 * Shows one guide's life photos in a grid and, when the viewer owns them, lets them add photos
 * from the album or delete selected ones. onCreate runs initViews, which sets up the adapter on
 * the shared photoList, and then fetchLifePhotos, which shows a spinner and starts PhotoLoadTask.
 * requestLifePhotos does the blocking POST and stores the server fields in lifePhotoInfo.
 * refreshPhotos then turns those fields into photoList entries and hands them to the adapter. The
 * same photoList instance is also given to the detail page, the PhotoUploader singleton and the
 * upload calls. The uploader reports to this activity's handler only for owners, and that link is
 * cleared on back and on destroy.
 */
package com.melvavan.team.controller.guides_comments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.photoAlbum.PhotoAlbumSelectPhotoActivity;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GuidePhotoActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

    /**
     * Request codes that onActivityResult uses to tell a returning detail page from a returning
     * album picker.
     */
    final private int detailRequestCode = 1;
    final private int albumRequestCode = 2;

    PhotoSelectAdapter photoAdapter;
    /**
     * Holds the server's lifePhotoPath, lifePhotoFile and memberNo strings; it stays empty until a
     * request succeeds.
     */
    HashMap lifePhotoInfo;
    /**
     * Each entry is a HashMap of strings: path is the base path plus the file name, plus fileName,
     * select and focusable.
     */
    private ArrayList photoList;
    private GridView gridView;
    private ProgressDialog progressDialog;
    private boolean isOwner = false; //是否是所要查看的导游
    private String memberNo = ""; //导游编号
    private String pathKey = "path";
    private String fileNameKey = "fileName";
	private Handler handler;

    /**
     * The handler, list and map exist before onCreate and keep their identity for the activity's
     * life; photoList is cleared and refilled, never replaced, because the adapter and uploader
     * hold the same instance.
     */
    public GuidePhotoActivity()
	{
		handler = new PhotoHandler(this);
		photoList = new ArrayList();
		lifePhotoInfo = new HashMap();
	}

	private void initViews() {
		memberNo = getIntent().getStringExtra("memberNo");
		isOwner = getIntent().getBooleanExtra("isOwner", false);
		gridView = (GridView) findViewById(R.id.gridView1);
		photoAdapter = new PhotoSelectAdapter(this, photoList, isOwner);
		gridView.setAdapter(photoAdapter);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.uploadPhoto).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		gridView.setOnItemClickListener(this);

		// Non-owners lose the upload and delete buttons and never register with the uploader.
		if (!isOwner) {
			findViewById(R.id.uploadPhoto).setVisibility(View.GONE);
			findViewById(R.id.delete).setVisibility(View.GONE);
		} else {
			PhotoUploader.getInstance().setCallback(handler);
		}
	}

	/**
	 * Sends the tapped index, the whole photo list and the adapter's selection map; the detail
	 * page sends back an updated map, which the detailRequestCode branch applies.
	 */
	private void openPhotoDetail(int position) {
		Intent intent = new Intent(this, GuidePhotoImageDetailActivity.class);
		intent.putExtra("idx", position);
		intent.putExtra("data", photoList);
		intent.putExtra("isOwner", isOwner);
		intent.putExtra("map", photoAdapter.getSelectionMap());
		startActivityForResult(intent, detailRequestCode);
	}

	/**
	 * The dialog is built once. Later calls change its text only when the new message is
	 * non-empty, so showProgress("") re-shows the previous text.
	 */
	void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		} else if (!message.isEmpty()) {
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	/**
	 * With releases false the dialog is only hidden and kept for reuse; with true the reference is
	 * dropped, as onDestroy does.
	 */
	void dismissProgress(boolean releases) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (releases) {
				progressDialog = null;
			}
		}
	}

	/**
	 * Detaches the handler from the uploader singleton before finishing; both the back button and
	 * the back key come here.
	 */
	private void exitPage() {
		PhotoUploader.getInstance().setCallback(null);
		finish();
	}

	/**
	 * 从服务器取回生活照片后，构建照片路径列表，用于展示
	 */
    private void buildPhotoList() {
        // For example, path "p/" with files "a.jpg,b.jpg" gives two entries whose paths are
        // "p/a.jpg" and "p/b.jpg". An empty map or an empty file string leaves the list empty.
        photoList.clear();
		if (!lifePhotoInfo.isEmpty()) {
			String path = (String) lifePhotoInfo.get("lifePhotoPath");
			String files = (String) lifePhotoInfo.get("lifePhotoFile");
			if (!files.isEmpty()) {
				String[] arrays = files.split(",");
				for (int i = 0; i < arrays.length; ++i) {
					HashMap map = new HashMap();
					map.put(pathKey, path + arrays[i]);
					map.put(fileNameKey, arrays[i]);
					map.put("select", "false");
					// Only the owner's entries are marked focusable.
					if (isOwner)
						map.put("focusable", "true");
					else
						map.put("focusable", "false");
					photoList.add(map);
				}
			}
		}
    }

    final void refreshPhotos() {
        buildPhotoList();
		photoAdapter.setItems(photoList);
    }

    private void openAlbum() {
        // The cap is 9 photos in total, so the picker is allowed 9 minus the current count: with 6
        // photos, maxNum is 3.
        if (photoList.size() >= 9) {
			Toast.makeText(getApplication(), "生活照片已满，最多只能9张，请先删除。", Toast.LENGTH_LONG).show();
        } else {
			Intent intent = new Intent(this, PhotoAlbumSelectPhotoActivity.class);
			intent.putExtra("maxNum", 9 - photoList.size());
			startActivityForResult(intent, albumRequestCode);
        }
    }


	/**
	 * Hands the adapter's selected items, the full list and the handler to the uploader singleton.
	 */
	final void uploadPhotos() {
		ArrayList selectPhotoList = photoAdapter.getSelectedItems();
		PhotoUploader.getInstance().submitAlbum(selectPhotoList, photoList, handler);
	}

	private void confirmDelete() {
		ArrayList data = photoAdapter.getSelectedItems();
		// With nothing selected, no dialog appears; the confirm and cancel listeners each receive
		// this activity.
		if (data.size() == 0) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("系统提示")
				.setMessage("删除选中的图片吗？").setCancelable(true)
				.setPositiveButton("确定", new ConfirmClickListener(this))
				.setNegativeButton("取消", new CancelClickListener(this)).show();
	}

	/**
	 * 从服务器那取生活照片信息
	 */
	private void fetchLifePhotos() {
		// The connectivity check runs before the spinner, so an offline start shows only a toast
		// and the grid stays empty.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请稍候再试...", Toast.LENGTH_LONG).show();
		} else {
			showProgress("正在获取生活照片...");
			new PhotoLoadTask(this).execute();
		}
	}

	final void requestLifePhotos() {
		// Performs network I/O synchronously on the calling thread, so it must not run on the main
		// thread; the body is form-encoded UTF-8 with memberNo and the current time in
		// milliseconds as tick.
		HttpPost request = new HttpPost("http://app.tourapp.example/TourGuideInfo_getTourguideLifePhoto.do");
		try {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("memberNo", memberNo));
			list.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));
			request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = MyApplication.httpClient.execute(request);
			if(response.getStatusLine().getStatusCode() == 200){
				String string = EntityUtils.toString(response.getEntity());
				JSONObject jsonRet = new JSONObject(string);
				// Only statusCode "1" fills lifePhotoInfo. Other codes show the server's msg, and
				// a non-200 response or an exception shows a generic error, and lifePhotoInfo
				// keeps its previous content.
				if ("1".equals(jsonRet.getString("statusCode"))){
					lifePhotoInfo.put("lifePhotoPath", jsonRet.getString("lifePhotoPath"));
					lifePhotoInfo.put("lifePhotoFile", jsonRet.getString("lifePhotoFile"));
					lifePhotoInfo.put("memberNo", jsonRet.getString("memberNo"));
				} else{
					// Message code 3 carries the text to show.
					handler.sendMessage(handler.obtainMessage(3, jsonRet.getString("msg")));
				}
			} else{
				handler.sendMessage(handler.obtainMessage(3, "请求网络失败！"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(3, "请求网络失败！"));
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // A RESULT_OK from the detail page always carries a data extra, because returnResult there
        // puts the selection map in it.
        case detailRequestCode: { //预览返回结果
            if (resultCode == RESULT_OK) {
                HashMap map = (HashMap) data.getSerializableExtra("data");
                photoAdapter.setSelection(map);
            }
            break;
        }
        case albumRequestCode: { //相册选择返回结果
            // After an album pick the uploader is started with the handler and the current
            // photoList; the returned intent is passed only to super.
            if (resultCode == RESULT_OK)
			PhotoUploader.getInstance().startUploadWith(handler, photoList);
            break;
        }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back:
			exitPage();
            break;
        case R.id.delete:
            confirmDelete();
            break;
        case R.id.uploadPhoto:
            openAlbum(); //从相册打开
            break;
        }
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_photo);
        initViews();
        fetchLifePhotos(); //第一次请求生活照片
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Mirrors initViews: only owners registered a callback. The dialog is released so no
    	// reference outlives the activity.
    	if (isOwner) {
    		PhotoUploader.getInstance().setCallback(null);
    	}
    	dismissProgress(true);
    }

    @Override
	public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        switch (parent.getId()) {
        case R.id.gridView1:
            openPhotoDetail(position);
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through exitPage, so the uploader callback is cleared exactly
        // as with the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
          super.onPause();
          MobclickAgent.onPageEnd("导游生活照片页面");
          MobclickAgent.onPause(this);
      }

      @Override
      public void onResume() {
          super.onResume();
          MobclickAgent.onPageStart("导游生活照片页面");
          MobclickAgent.onResume(this);
      }
}
