/*
 * Lists the device's JPEG and PNG images grouped by parent folder name. onCreate shows a loading
 * dialog and starts ImageScanTask on a new thread, which fills imageGroups and then sends a
 * message to handler. AlbumChildHandler runs on the main thread: it dismisses the dialog, turns
 * imageGroups into albumItems and binds them to the grid. AlbumItemClickListener later maps a
 * tapped grid position back through albumItems to that folder's path list.
 */
package com.melvavan.team.controller.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.R;
import com.melvavan.team.adapter.AlbumGroupAdapter;
import com.melvavan.team.model.SelectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class AlbumChildActivity extends Activity implements OnClickListener{


	/**
	 * Grid data source, one SelectionItem per folder, in the same order the adapter shows them, so
	 * a grid position indexes straight into it.
	 */
	List albumItems = new ArrayList();
	/**
	 * Maps a folder name to its list of image paths; it is written by the scan thread and read on
	 * the main thread only after the completion message arrives.
	 */
	HashMap imageGroups=new HashMap();
	AlbumGroupAdapter adapter;
	GridView gridView;
	LinearLayout backButton;
	ProgressDialog progressDialog;
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * scan thread are handled on the main thread.
	 */
	Handler handler = new AlbumChildHandler(this);
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回键
			finish();
		default:
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_child_activity);
		gridView=(GridView) findViewById(R.id.main_grid);		
		//返回键
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		//扫描所有图片信息
		loadImages();
		gridView.setOnItemClickListener(new AlbumItemClickListener(this));

	}

	private void loadImages() {
		// 判断是否有存储媒体
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			progressDialog = ProgressDialog.show(this, null, "正在加载...");
			//开启线程去扫描所有图片信息
			new Thread(new ImageScanTask(this)).start();
		} else {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 组装分组界面GridView的数据源，因为我们扫描手机的时候将图片信息放在HashMap中
	 * 所以需要遍历HashMap将数据组装成List
	 * 
	 * @param hashMap
	 * @return 分组列表，没有数据时返回null
	 */
	final List buildAlbumItems(HashMap hashMap) {
		// Each folder becomes one item: value is the folder name, which the click listener uses as
		// the imageGroups key, total is the image count and label is the first path. For example,
		// a folder Camera with three paths gives value Camera, total 3 and the first path as
		// label. Item order follows HashMap iteration, not scan order.
		if (hashMap.size() != 0) {
			List albumList = new ArrayList();
			Iterator iterator = hashMap.entrySet().iterator();
			while (iterator.hasNext()) {
				SelectionItem item = new SelectionItem();
				Entry<String, List> entry = (Entry) iterator.next();
				String key = entry.getKey();
				List arr = entry.getValue();
				item.setValue(key);
				item.setTotal(arr.size());
				// get(0) cannot fail, because the scan creates each list with one path already in
				// it.
				item.setLabel((String) arr.get(0));
				albumList.add(item);
			}
			return albumList;
		}
		return null;
	}
	@Override
	public void onPause() {
		super.onPause();
		
		// The page end and pause calls pair with the page start and resume calls in onResume for
		// the analytics library.
		MobclickAgent.onPageEnd("照片子集AlbumChildActivity");
		MobclickAgent.onPause(this);

	}


	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("照片子集AlbumChildActivity");
		MobclickAgent.onResume(this);

	}
	
}
