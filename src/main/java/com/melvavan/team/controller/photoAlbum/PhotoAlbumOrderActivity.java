/*
 * Order screen for a photo product. It gathers the photos already in the cart for this goods item
 * and the photos newly picked in the album selector, and shows them in a grid with a count and a
 * price. It uploads the new photos one at a time, and on submit it adds one cart entry per photo.
 * existingPhotos, newPhotos and allPhotos (existing followed by new) are rebuilt together after
 * every selection or deletion. The upload queue runs prepareUploads, then startUploadQueue, then
 * uploadNext, which starts a worker thread per photo; onUploadFinished advances uploadIndex and,
 * at the end, checks again for photos still pending. The uploading flag stops a second queue from
 * starting and holds back submit while a queue runs.
 */
package com.melvavan.team.controller.photoAlbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.controller.shopping_goods.ShoppingBuyCarActivity;
import com.melvavan.team.model.GoodsCache;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoAlbumOrderActivity extends Activity implements View.OnClickListener {

	private final int modeFirst = 1;
	/**
	 * Mode passed to GoodsCache both when reading this screen's cart entries and when marking
	 * deleted ones, so both calls act on the same group.
	 */
	private final int modeSecond = 2;

	/** 正在上传图片 */
	private boolean uploading = false;
	/** 购物车中已有的图片 */
	private ArrayList existingPhotos = new ArrayList();
	/** 展示的全部图片 */
	private ArrayList allPhotos = new ArrayList();
	/** 新选的图片 */
	private ArrayList newPhotos = new ArrayList();
	/** 等待上传的图片路径列表 */
	private ArrayList pendingPaths = new ArrayList();
	/** 之前提交的图片描述 */
	private String photoContent = "";
	/** 单价 */
	private String goodsUrl = "";
	/** 当前要上传的图片第几张 */
	private int uploadIndex = 0;
	/** 上传总数 */
	private int uploadTotal = 0;
	/** 上传出错重试 */
	private int retryCount = 0;
	/**
	 * Map key holding a photo's small-picture path. Photos are matched to one another, to the
	 * upload queue and to GoodsCache extras by this value.
	 */
	private final String smallPicKey = "SmallPicPath";
	/**
	 * Goods data from the starting Intent, holding a normal-info map and an extend-info map. Its
	 * codes pick the matching cart entries, and its maps are copied into every cart form.
	 */
	private HashMap userData;

	private SelectPhotoAdapter adapter;

	private GridView gridView;

	private EditText descriptionEdit;

	private TextView submitText;

	private TextView priceText;

	private TextView progressText;

	private LinearLayout progressLayout;

	/** 选择图片返回结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 100 is the one openPhotoSelector uses.
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				// The selection is not read from the result Intent; onPhotosSelected reads the
				// shared AlbumAdapter.selectedPhotos list instead.
				onPhotosSelected();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			handleBack(false);// 退出页面
			break;
		case R.id.layoutAddPhoto:
			openPhotoSelector();// 添加图片
			break;
		case R.id.button_submit:
			onSubmit();// 点击提交
			break;
		case R.id.layoutDelete:
			deleteSelected();// 删除选中
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_order_list);

		// Without goods data the later steps have nothing to read, so the screen closes before any
		// view is set up.
		if (!loadIntentData()) {
			finish();
			return;
		}

		// 加载本地图片数据
		loadExistingPhotos();
		initViews();
		// When nothing is in the cart yet for this goods item, the selector opens straight away.
		if (existingPhotos.size() == 0) {
			openPhotoSelector(); // 默认新添
		}
	}

	/**
	 * 获取文件名通过文件全路径地址
	 */
	public static String getFileName(String pathandname) {

		// Takes the text after the last slash and trims it. "a/b.jpg" gives "b.jpg"; a name with
		// no slash gives the whole trimmed string, since lastIndexOf returns -1; a path ending in
		// a slash, or an empty string, gives "".
		int start = pathandname.lastIndexOf("/");
		if (start < pathandname.length() - 1) {
			return pathandname.substring(start + 1).trim();
		} else {
			return "";
		}
	}

	/**
	 * 取得就绪图片或等待上传图片的表单信息
	 * 
	 * @param field
	 *            图片集合
	 * @param index
	 *            图片位置
	 * @return 表单信息
	 */
	private HashMap buildUploadParams(ArrayList field, int index) {
		// Builds a fresh form for one photo of the given list, so each cart entry gets its own
		// top-level map.
		HashMap formData = new HashMap();
		// 复制基本信息
		HashMap normal = new HashMap<String, String>((HashMap) userData
				.get(GoodsInfoKeys.normalInfoKey));
		String descex = descriptionEdit.getText().toString();
		// An empty description is sent as a single space.
		if (descex.isEmpty()) {
			descex = " ";
		}
		formData.put(GoodsInfoKeys.normalInfoKey, normal);
		if (userData.containsKey(GoodsInfoKeys.extendInfosKey)) {
			formData.put(GoodsInfoKeys.extendInfosKey,
					userData.get(GoodsInfoKeys.extendInfosKey));
		}
		// Each photo becomes one cart line with amount 1 and status "0".
		formData.put(GoodsInfoKeys.goodsOrderAmtKey, 1);
		formData.put("status", "0");
		formData.put("photoMap", new HashMap<String, String>(
				(Map) field.get(index)));
		formData.put("goodsPhotoContent", descex);
		// Attaches the GoodsCache extra stored under the photo's small-picture path;
		// prepareUploads treats an extra of a single space as not yet uploaded.
		formData.put("goodsPhotoUrl",
				GoodsCache.getInstance().getExtra(
						(String) ((HashMap) field.get(index)).get("SmallPicPath")));
		return formData;
	}

	/**
	 * 通过表单信息插入或更新到购物车
	 */
	private void upload(HashMap formData) {
		// Hands one form to GoodsCache.addGoods; uploadAll calls this once per shown photo.
		GoodsCache.getInstance().addGoods(formData);
	}

	/** 提示退出或直接退出 */
	private void handleBack(boolean ignore) {
		// When ignore is set, the call does nothing and the screen stays open.
		if (ignore) {
			return;
		}
		// Only newly picked photos trigger the prompt, because existing ones are already in the
		// cart.
		if (newPhotos.size() > 0) {// 有新选图片时提示
			showExitDialog();
		} else {
			finish();
		}
	}

	/** 获取上级页面传递的数据 */
	private boolean loadIntentData() {
		userData = (HashMap) this.getIntent()
				.getSerializableExtra("data");
		// Missing or empty data shows a toast and returns false, which makes onCreate close the
		// screen.
		if (userData == null || userData.isEmpty()) {
			Toast.makeText(this.getApplication(), "", Toast.LENGTH_LONG)
					.show();
			return false;
		}
		HashMap extend = (HashMap) userData
				.get(GoodsInfoKeys.extendInfosKey);
		// The discount price from the extend info becomes the unit price that updatePriceText
		// multiplies by the photo count.
		goodsUrl = (String) extend.get(GoodsInfoKeys.goodsDiscountPriceKey);
		return true;
	}

	/**
	 * 查询原有的已经就绪或等待上传的图片表单信息集合
	 */
	private void loadExistingPhotos() {
		// Reads the selectable cart entries for modeSecond and keeps only those whose unique and
		// extend codes match this goods item and that carry a photoMap.
		ArrayList list = GoodsCache.getInstance().getSelectable(
				modeSecond);
		// 当前商品的唯一码与扩展码
		HashMap normalInfo = (HashMap) userData
				.get(GoodsInfoKeys.normalInfoKey);
		HashMap extendInfos = (HashMap) userData
				.get(GoodsInfoKeys.extendInfosKey);
		String uniqueCode = (String) normalInfo
				.get(GoodsInfoKeys.goodsUniqueCodeKey);
		String extendCode = (String) extendInfos
				.get(GoodsInfoKeys.goodsExtendCodeKey);
		int len = list.size();
		for (int i = 0; i < len; i++) {
			HashMap item = (HashMap) list.get(i);
			HashMap normalInfoV = (HashMap) item
					.get(GoodsInfoKeys.normalInfoKey);
			HashMap extendInfosV = (HashMap) item
					.get(GoodsInfoKeys.extendInfosKey);
			String uniqueCodeV = (String) normalInfoV
					.get(GoodsInfoKeys.goodsUniqueCodeKey);
			String extendCodeV = (String) extendInfosV
					.get(GoodsInfoKeys.goodsExtendCodeKey);
			// 只有唯一码与扩展码匹配,并存在图片字段的图片和描述才会被获取
			if (item.containsKey("photoMap")
					&& uniqueCode.equals(uniqueCodeV)
					&& extendCode.equals(extendCodeV)) {
				// 获取图片基本数据和图片描述
				existingPhotos.add((HashMap) item.get("photoMap"));
				// When several entries match, the description from the last one wins; initViews
				// later puts it into the edit box.
				photoContent = (String) item.get("goodsPhotoContent");
			}
		}
		// Before any selection, the grid shows only the photos already in the cart.
		allPhotos.addAll(existingPhotos);
	}

	/**
	 * 初始化Views
	 */
	private void initViews() {
		// Clears the shared selection so picks from an earlier visit do not come back as new
		// photos.
		AlbumAdapter.selectedPhotos.clear();
		gridView = (GridView) findViewById(R.id.gridView1);
		descriptionEdit = (EditText) findViewById(R.id.editText1);
		descriptionEdit.setText(photoContent);
		submitText = (TextView) findViewById(R.id.textSubmit);
		priceText = (TextView) findViewById(R.id.textPrice);
		progressText = (TextView) findViewById(R.id.textProgress);
		progressLayout = (LinearLayout) findViewById(R.id.layoutProgressDiv);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutAddPhoto).setOnClickListener(this);
		findViewById(R.id.button_submit).setOnClickListener(this);
		findViewById(R.id.layoutDelete).setOnClickListener(this);
		
		// The adapter is built on the allPhotos list; later rebuilds pass the same list back
		// through setPhotos.
		adapter = new SelectPhotoAdapter(this, allPhotos);
		gridView.setAdapter(adapter);
		refreshViews();
	}

	private void refreshViews() {
		updateCountText();
		updatePriceText();
	}

	/** 刷新图片数量 */
	private void updateCountText() {
		submitText.setText("" + allPhotos.size() + ")");
	}

	/** 计算并刷新报价 */
	private void updatePriceText() {
		String price;
		// Multiplies the unit price string by the photo count given as a string. With goodsUrl
		// "9.9" and 3 photos it calls multiply2("9.9", "3").
		price = NumberUtil.multiply2(goodsUrl,
				new StringBuilder().append(allPhotos.size()).toString());
		priceText.setText(new StringBuilder().append(price).toString());
	}

	private void openPhotoSelector() {
		Intent intent = new Intent(this, PhotoAlbumSelectPhotoActivity.class);
		// Code 100 routes the result through onActivityResult to onPhotosSelected.
		startActivityForResult(intent, 100);
	}

	/** 弹出退出提示 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\u653e\u5f03\u6240\u9009\u7684\u56fe\u7247\u9000\u51fa\u5417?");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		// The positive button has no listener, so it only closes the dialog; the negative button
		// gets a FinishOnClickListener built with this activity.
		builder.setPositiveButton("", null);
		builder.setNegativeButton("", new FinishOnClickListener(this));
		builder.show();
	}

	/**
	 * 判断表单对象中的图片路径是否存在于已经就绪的图片集合中
	 * 
	 * @param formData
	 *            表单
	 * @return 真假
	 */
	private boolean containsPath(HashMap formData) {
		// Compares only against existingPhotos, so a picked photo already in the cart is not
		// counted as new. Two photos match when their small-picture paths are equal.
		boolean flag = false;
		for (int i = 0; i < existingPhotos.size(); i++) {
			if (((String) ((HashMap) existingPhotos.get(i))
					.get(smallPicKey)).equals(formData.get(smallPicKey))) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/** 添加选中的照片 */
	private void onPhotosSelected() {
		// The shared selection holds the whole current pick, so newPhotos is rebuilt from scratch
		// rather than appended to.
		newPhotos.clear();
		allPhotos.clear();
		for (int i = 0; i < AlbumAdapter.selectedPhotos.size(); i++) {
			HashMap formData = (HashMap) AlbumAdapter.selectedPhotos
					.get(i);
			// Photos already in the cart are skipped; the rest are copied into new maps before
			// being added.
			if (!containsPath(formData))
				newPhotos.add(new HashMap(formData));
		}
		// Uploads are started before the grid is refreshed; while a queue is already running, this
		// call changes nothing.
		prepareUploads();
		// Existing photos come first and new ones after, the same order deleteSelected rebuilds.
		allPhotos.addAll(existingPhotos);
		allPhotos.addAll(newPhotos);
		adapter.setPhotos(allPhotos);
		refreshViews();
	}

	/** 获取表单列表索引 */
	private int indexOfPath(ArrayList field, String path) {
		// Returns the first index whose small-picture path equals path, or -1 when none does.
		int res = -1;
		for (int i = 0; i < field.size(); i++) {
			if (path.equals(((HashMap) field.get(i)).get(smallPicKey))) {
				res = i;
				break;
			}
		}
		return res;
	}

	/** 开始上传队列 */
	private void startUploadQueue() {
		// With nothing to upload, or with a queue already running, the call does nothing.
		if (uploadTotal == 0 || uploading) {
			// 没有图片需要上传或者正在上传
		} else if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(
					this,
					"\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u56fe\u7247\u65e0\u6cd5\u4e0a\u4f20",
					Toast.LENGTH_LONG).show();
		} else {
			// The flag is set before the worker starts, so repeated calls cannot start a second
			// queue.
			uploading = true;
			retryCount = 0;
			// Shows a one-based position; index 0 of 3 shows "1/3".
			progressText.setText(new StringBuilder().append(uploadIndex + 1)
					.append("/").append(uploadTotal).toString());
			progressLayout.setVisibility(View.VISIBLE);
			uploadNext(false);
		}
	}

	/** 提交 */
	private void onSubmit() {
		// Submitting with no photos only shows a toast.
		if (allPhotos.size() == 0) {
			Toast.makeText(this,
					"\u8fd8\u6ca1\u6709\u9009\u62e9\u5b9a\u5236\u7684\u56fe\u7247",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			if (uploading) {
				Toast.makeText(
						this,
						"\u6b63\u5728\u4e0a\u4f20\u56fe\u7247\uff0c\u8bf7\u7b49\u5f85...",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				// 检查是否还有等待上传的图片
				prepareUploads();
				if (uploading) {
					Toast.makeText(
							this,
							"\u6b63\u5728\u4e0a\u4f20\u56fe\u7247\uff0c\u8bf7\u7b49\u5f85...",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// Clears the shared selection before the cart entries are written and the
					// screen closes.
					AlbumAdapter.selectedPhotos.clear();
					uploadAll();// 选中加入购物车
				}
			}
		}
		// 显示到购物车
		Intent intent = new Intent(this, ShoppingBuyCarActivity.class);
		// Code 2 is sent both as the "type" extra and as the request code, and this screen
		// finishes right after starting the cart.
		int code = 2;
		intent.putExtra("type", code);
		startActivityForResult(intent, code);
		finish();
	}

	/** 全部加入购物车 */
	private void uploadAll() {
		// Adds every shown photo, existing and new, as its own cart entry.
		for (int i = 0; i < allPhotos.size(); i++) {
			upload(buildUploadParams(allPhotos, i));
		}
	}
	
	/** 执行删除 */
	private void deleteSelected() {
		// These are the items checked in the grid; when none are checked, there is nothing to do.
		ArrayList list = adapter.getSelectedPhotos();
		if (list.size() == 0) {
			return;// 没选择删除的项目
		}
		for (int i = 0; i < list.size(); i++) {
			String path = (String) ((HashMap) list.get(i)).get(smallPicKey);
			// A photo is looked up in existingPhotos first, and only then in newPhotos.
			int index = indexOfPath(existingPhotos, path);
			// A cart photo has its cart entry set to status "2" through GoodsCache, then it is
			// dropped from the shared selection and from existingPhotos.
			if (index != -1) {
				// 更新购物车中的状态
				GoodsCache.getInstance().updateStatus(modeSecond,
						buildUploadParams(existingPhotos, index),
						"2");
				AlbumAdapter.deselectPhoto(path);
				existingPhotos.remove(index);
			} else {
				index = indexOfPath(newPhotos, path);
				if (index != -1) {
					// A new photo was never written to the cart, so it is only dropped from the
					// shared selection and from newPhotos.
					AlbumAdapter.deselectPhoto(path);
					newPhotos.remove(index);
				}
			}
		}
		// Clears the grid's checks, then rebuilds allPhotos as existing photos followed by new
		// ones.
		adapter.clearSelection();
		allPhotos.clear();
		allPhotos.addAll(existingPhotos);
		allPhotos.addAll(newPhotos);
		adapter.setPhotos(allPhotos);
		refreshViews();
	}

	/**
	 * 选出新图片中尚未上传的并开始上传
	 */
	private void prepareUploads() {
		// Runs only when no queue is active, so a running queue never has its list or index reset.
		if (!uploading) {
			pendingPaths.clear();// 选出等待上传的
			HashMap e;
			for (int i = 0; i < newPhotos.size(); i++) {
				e = (HashMap) newPhotos.get(i);
				// A new photo counts as pending while the GoodsCache extra for its path equals a
				// single space.
				if (GoodsCache.getInstance()
						.getExtra((String) e.get(smallPicKey))
						.equals(" "))
					pendingPaths.add(e.get(smallPicKey));
			}
			// Resets the counters for the fresh queue; with 0 pending photos, startUploadQueue
			// does nothing.
			uploadIndex = 0;
			uploadTotal = pendingPaths.size();
			startUploadQueue();
		}
	}

	/** 多线程上传图片 */
	private void startUpload(String path) {
		// Each photo gets a new thread running a PhotoUploadRunnable built with this activity and
		// the path.
		new Thread(new PhotoUploadRunnable(this, path)).start();
	}

	/** Handler单线程调用上传下一个方法 */
	Handler uploadHandler = new PhotoOrderHandler(this);

	/**
	 * 上传下一张图片，连续失败超过3次则停止
	 */
	final void uploadNext(boolean done) {
		// Counts every call, including the first attempt, because callers reset the count to 0
		// first. Counts 1 to 3 start an upload; the fourth call for the same photo stops the
		// queue.
		retryCount++;
		if (retryCount > 3) {
			uploading = false;
			Toast.makeText(this, "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25\uff01",
					Toast.LENGTH_LONG).show();
			progressLayout.setVisibility(View.GONE);
		} else if (uploadIndex < pendingPaths.size()) {
			// A call with done set waits 200 ms on the current thread before starting the upload.
			if (done) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			startUpload((String) pendingPaths.get(uploadIndex));
		} else {
			uploading = false;
			progressLayout.setVisibility(View.GONE);
		}
	}

	final void onUploadFinished() {
		// Moves to the next queued photo; with 3 queued, index 1 and index 2 continue and index 3
		// ends the queue.
		uploadIndex++;
		if (uploadIndex >= uploadTotal) {
			progressLayout.setVisibility(View.GONE);
			// Clearing the flag lets prepareUploads run again and pick up photos picked while the
			// queue ran, since onPhotosSelected could not queue them then.
			uploading = false;
			// 重新检查是否还有等待上传的图片
			prepareUploads();
		} else {
			// After the first of 3 photos, index 1 shows "2/3".
			progressText.setText(new StringBuilder().append(uploadIndex + 1)
					.append("/").append(uploadTotal).toString());
			// Resetting here gives each photo its own three attempts.
			retryCount = 0;// 重置重试次数
			uploadNext(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page span that onResume starts under the same page name.
		MobclickAgent.onPageEnd("\u51b0\u7bb1\u8d34\u4e0b\u5355\u9875\u9762");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("\u51b0\u7bb1\u8d34\u4e0b\u5355\u9875\u9762");
		MobclickAgent.onResume(this);
	}
}
