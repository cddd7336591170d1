/*
 * Runs a three-step editor for tour guide details, with each step a fragment in a ViewPager.
 * onCreate takes the "data" HashMap from the intent as `editedData` and clones it into
 * `originalData`, the working copy that submitInfo reads from. Only step 1 exists at start.
 * openSecondStep and openThirdStep append steps 2 and 3 the first time they are reached, and later
 * calls just page to them. The paperChanged, infoChanged and descChanged flags decide which groups
 * of keys returnResult copies from `originalData` into `editedData` before returning it. Back
 * moves one step left, and on step 1 it leaves the page.
 */
package com.melvavan.team.controller.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 编辑导游资料界面
 */
public class ModifyTourguideInfoActivity extends android.support.v4.app.FragmentActivity
		implements View.OnClickListener {

	/**
	 * Indexed by step number 0 to 2; showStep with any other index throws.
	 */
	static final String[] stepTitles = { "第一步", "第二步", "第三步" };

	/**
	 * 拍摄导游证照片的保存路径
	 */
	Uri photoUri;
	/**
	 * 页面内容容器
	 */
	ViewPager viewPager;
	/**
	 * 正在编辑的导游资料副本
	 */
	HashMap originalData;
	/**
	 * 退出页面时返回的资料
	 */
	private HashMap editedData;

	/**
	 * 页面对应的Fragment集合
	 */
	private ArrayList pages;
	/**
	 * ViewPager的Adapter
	 */
	private ModifyTourguideInfoPagerAdapter pagerAdapter;
	/**
	 * 标题TextView
	 */
	private TextView titleView;
	/**
	 * 返回按钮
	 */
	private View backButton;
	/**
	 * 用来隐藏输入法键盘
	 */
	private InputMethodManager inputMethodManager;
	/**
	 * 提交页面数据时显示
	 */
	private ProgressDialog progressDialog;

	/**
	 * Fixed location under the app directory; onCreate turns it into `photoUri`.
	 */
	String tempPaperPath = StorageUtil.appDir + "/tmp/tourGuidePaper.jpg";
	/**
	 * 导游证图片是否修改过
	 */
	boolean paperChanged = false;
	/**
	 * 导游基本信息是否编辑过
	 */
	boolean infoChanged = false;
	/**
	 * 导游详细说明是否编辑过
	 */
	boolean descChanged = false;

	/**
	 * 跳到某一步骤
	 * 
	 * @param stepIndex
	 *            第n步
	 */
	void showStep(int stepIndex) {
		// For example, showStep(1) sets the title to "修改导游资料第二步".
		String tempTitle = "修改导游资料" + stepTitles[stepIndex];
		titleView.setText(tempTitle);
		// The back arrow is shown only on the first step; on later steps the hardware back key
		// goes to the previous step instead.
		backButton.setVisibility(stepIndex == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 跳到Step2
	 * 
	 * @param currentView
	 *            当前显示的View
	 */
	void openSecondStep(View currentView) {
		backButton.setVisibility(View.GONE);
		// 隐藏输入法
		hideKeyboard(currentView);
		// One page means step 2 has not been built yet. It is appended and the adapter notified
		// before paging, so the ViewPager knows there is an item at index 1.
		if (pages.size() == 1) {
			pages.add(new TourguideStep2Fragment(this));
			pagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(1);
		} else if (pages.size() >= 2) {
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * 保存导游基本信息到服务器上
	 * 
	 * @param lis
	 *            ResultCallback
	 * @param superviseByNet
	 *            是否需要网络监督
	 */
	void submitInfo(ResultCallback lis, boolean superviseByNet) {
		// When offline only a toast is shown, and `lis` is never called.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams para = new RequestParams();
			// Values come from the working copy `originalData`, so edits made in the steps are
			// sent even before returnResult copies them back. A missing key is sent as a null
			// String.
			para.put("tourguideNo",
					AppSession.user.getTourGuideNo());
			para.put("tourGuidePaperLevel",
					(String) originalData.get("TourGuidePaperLevel"));
			para.put("tourGuidePhone",
					(String) originalData.get("TourGuidePhone"));
			para.put("bankCode", (String) originalData.get("BankCode"));
			para.put("BankName", (String) originalData.get("BankName"));
			para.put("bankAccount", (String) originalData.get("BankAccount"));
			para.put("tourGuideIDCard",
					(String) originalData.get("TourGuideIDCard"));
			para.put("serviceAreaCode",
					(String) originalData.get("ServiceAreaCode"));
			para.put("serviceAreaName",
					(String) originalData.get("ServiceAreaName"));
			para.put("tourGuideLanguage",
					(String) originalData.get("TourGuideLanguage"));
			para.put("tourGuideEmail",
					(String) originalData.get("TourGuideEmail"));
			para.put("tourGuideDesc",
					(String) originalData.get("TourGuideDesc"));
			// The post is asynchronous; TourguideSaveCallback receives the response together with
			// `superviseByNet` and `lis`.
			MyApplication.sdkHelper.post(
					"http://app.travel.example/TourGuideInfo_updateTourguideInfo.do", para,
					new TourguideSaveCallback(this, superviseByNet, lis));
		}
	}

	/**
	 * 跳到Step3
	 * 
	 * @param currentView
	 *            当前显示的View
	 */
	void openThirdStep(View currentView) {
		backButton.setVisibility(View.GONE);
		// 隐藏输入法
		hideKeyboard(currentView);
		// Same lazy append as openSecondStep, for index 2; it is only appended when exactly steps
		// 1 and 2 exist.
		if (pages.size() == 2) {
			pages.add(new TourguideStep3Fragment(this));
			pagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(2);
		} else if (pages.size() >= 3) {
			viewPager.setCurrentItem(2);
		}
	}

	/***
	 * 切换步骤
	 * 
	 * @param currentView
	 *            当前的View
	 * @param step
	 *            目标步骤
	 */
	void switchStep(View currentView, int step) {
		hideKeyboard(currentView);
		viewPager.setCurrentItem(step);
		// Matches showStep: the back arrow is visible only on step 1.
		if (step == 0) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	final void hideKeyboard(View currentView) {
		// Hides the keyboard only when the input method is active for this window, using the token
		// of the given view.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					currentView.getWindowToken(), 2);
		}
	}

	/**
	 * 初始化PagerAdapter
	 */
	private void initPager() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		titleView = (TextView) findViewById(R.id.title);

		TourguideStep1Fragment step1Page = new TourguideStep1Fragment(this);
		// The pager starts with step 1 alone; later steps are appended on demand.
		pages = new ArrayList();
		pages.add(step1Page);
		pagerAdapter = new ModifyTourguideInfoPagerAdapter(this, getSupportFragmentManager(),
				pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ModifyTourguideInfoPageListener(
				this));

		// 默认显示第一步
		showStep(0);
	}

	/**
	 * 退出页面,返回结果
	 */
	final void returnResult() {
		// When no flag is set, no result is set and the caller keeps the default cancelled result.
		if (paperChanged || infoChanged || descChanged) {
			if (paperChanged) {
				// Each group is copied only when its flag is set, so keys in untouched groups keep
				// the values that arrived in the intent.
				editedData.put("TourGuidePaperURL",
						(String) originalData.get("TourGuidePaperURL"));
			}
			if (infoChanged) {
				editedData.put("TourGuidePaperLevel",
						(String) originalData.get("TourGuidePaperLevel"));
				editedData.put("TourGuidePhone",
						(String) originalData.get("TourGuidePhone"));
				editedData.put("BankCode", (String) originalData.get("BankCode"));
				editedData.put("BankName", (String) originalData.get("BankName"));
				editedData.put("BankAccount",
						(String) originalData.get("BankAccount"));
				editedData.put("BankName", (String) originalData.get("BankName"));
				editedData.put("TourGuideIDCard",
						(String) originalData.get("TourGuideIDCard"));
				editedData.put("ServiceAreaCode",
						(String) originalData.get("ServiceAreaCode"));
				editedData.put("ServiceAreaName",
						(String) originalData.get("ServiceAreaName"));
				editedData.put("TourGuideLanguage",
						(String) originalData.get("TourGuideLanguage"));
				editedData.put("TourGuideEmail",
						(String) originalData.get("TourGuideEmail"));
			}
			if (descChanged) {
				editedData.put("TourGuideDesc",
						(String) originalData.get("TourGuideDesc"));
			}
			Intent data = new Intent();
			// HashMap is Serializable, so the whole map travels as the "data" extra.
			data.putExtra("data", editedData);
			setResult(RESULT_OK, data);
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 获取文件的绝对路径
	 */
	public String getFilePath(Uri contentUri) {
		String filePath = "";// 保存结果

		// 查询文件
		String[] imageColumns = { MediaStore.Images.Media.DATA };
		String imageOrderBy = null;
		Cursor cursor = managedQuery(contentUri, imageColumns, null, null,
				imageOrderBy);

		// With no cursor, the Uri's own path is used; for a file Uri such as `photoUri` that is
		// the file path on disk.
		if (cursor != null) { // 存在
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Reads the data column of the first row as the file path.
			cursor.moveToFirst();
			filePath = cursor.getString(column_index);
		} else { // 不存在，直接返回参数中的绝对路径
			filePath = contentUri.getPath();
		}
		return filePath;
	}

	/**
	 * 关闭等待窗口
	 * 
	 * @param canReuse
	 *            为true时释放这个窗口,下次显示窗口的时候会重新创建
	 */
	public void dismissProgress(boolean canReuse) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (canReuse) {
				progressDialog = null;
			}
		}
	}

	/**
	 * 展示等待窗口
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// 样式
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	@Override
	public void onBackPressed() {
		int index = viewPager.getCurrentItem();
		if (index == 0) { // 第一步：退出Activity
			returnResult();
		} else { // 第二步和第三步：退回到上一步
			// For example, on step 3 (index 2) this switches to index 1 and hides the keyboard.
			switchStep(viewPager, viewPager.getCurrentItem() - 1);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that follow too closely on a previous one are ignored.
		if (CommonUtils.isRapidClick()) { // 连续点击
			return;
		}

		switch (v.getId()) {
		case R.id.back: // 返回图标
			returnResult();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_modify_tourguideinfo);

		// 原始的导游信息
		editedData = (HashMap) getIntent().getSerializableExtra(
				"data");
		// HashMap.clone is shallow: the two maps have separate entries but share the same value
		// objects.
		originalData = (HashMap) editedData.clone();

		// 初始化滑动页面
		initPager();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 设置任意布局的点击事件，用来隐藏虚拟键盘
		getWindow().getDecorView().setOnTouchListener(
				new ModifyTourguideInfoTouchListener(this));

		// 初始化拍照图片路径
		photoUri = Uri.fromFile(new File(tempPaperPath));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
