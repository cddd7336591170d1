/*
 * Shopping cart for one goods type, whose items live in the GoodsCache singleton under that type
 * and are shown through ShoppingCartAdapter. onCreate reads type, builds the views and loads the
 * member's addresses. Totals and counts are recomputed from the cache's selected, available items
 * after each change. checkout checks the selection and the address state, then loads addresses,
 * opens the address editor (request 2) or opens ShopSubmitOrderActivity (request 1).
 * onActivityResult clears the cache and finishes after a successful order, or appends a newly
 * created address, selects it and retries checkout. Leaving by the back button or key returns type
 * 1, while clearAndFinish returns type 0.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.ShoppingCartAdapter;
import com.melvavan.team.controller.print.EditReceiveAddressActivity;
import com.melvavan.team.model.GoodsCache;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingBuyCarActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {

	private LinearLayout backLayout;
	private LinearLayout submitLayout;
	ShoppingCartAdapter adapter;
	private ListView listView;
	// 全选按钮
	private ImageView selectAllView;
	private TextView goodsNumView, totalMoneyView;
	private final String logTag = "ShoppingBuyCarActivity";
	private final int typeOne = 1;
	private final int typeTwo = 2;
	private final int typeThree = 3;
	private final int typeFour = 4;
	private final int typeFive = 5;
	private final int typeSix = 6;
	private int goodsCount;
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private String totalMoney = "0.0";
	/**
	 * The quantity dialog now open, if any; dismissDialog cancels it and clears this.
	 */
	DialogInterface dialog = null;
	private InputMethodManager inputMethodManager;
	private ProgressDialog progressDialog;
	int type;
	RelativeLayout progressBarLayout;
	/**
	 * Set once the submit button is tapped; only then does loadAddresses show its offline toast.
	 */
	boolean submitClicked = false;
	ArrayList addressList = new ArrayList();
	/**
	 * -1 means no address has been picked yet, which makes checkout load addresses first.
	 */
	int addressIndex = -1;
	private int pendingRequest = 0;
	/**
	 * Shared with the adapter so its messages reach this activity.
	 */
	Handler handler = new BuyCarHandler(this);

	final int parseCount(String count) {
		// An empty string counts as 0; any other non-numeric text throws NumberFormatException.
		return count.isEmpty() ? 0 : Integer.parseInt(count);
	}

	final void showEditNumberDialog(final int index) {
		// Closing any earlier dialog first keeps a single quantity dialog open.
		dismissDialog();
		View view = View.inflate(this, R.layout.shopping_buycar_modify_number,
				null);
		final EditText numberEditText = (EditText) view
				.findViewById(R.id.edittext);
		// Prefills the row's current amount and puts the cursor after it.
		numberEditText.setText(adapter.getItemMap(index)
				.get(GoodsInfoKeys.goodsOrderAmtKey).toString());
		numberEditText.setSelection(numberEditText.getText().length());
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("修改数量").setIcon(R.drawable.ic_tuanyou)
				.setView(view)
				.setPositiveButton("确定", new BuyCarEditClickListener(this, numberEditText, index));
		dialog = builder.show();
	}

	private void readIntentData() {
		Intent i = getIntent();
		type = i.getIntExtra("type", 0);
		// The initial count is the number of available items of this type in the cache.
		goodsCount = GoodsCache.getInstance().countAvailable(type);
	}

	private void initViews() {
		inputMethodManager = (InputMethodManager) getSystemService("input_method");
		// Touches anywhere on the window go to onTouch, which hides the keyboard.
		getWindow().getDecorView().setOnTouchListener(this);
		backLayout = (LinearLayout) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.listView1);
		submitLayout = (LinearLayout) findViewById(R.id.button1);
		totalMoneyView = ((TextView) findViewById(R.id.shop_money_total));
		// 全选按钮
		selectAllView = ((ImageView) findViewById(R.id.shopSelectAll));
		goodsNumView = ((TextView) findViewById(R.id.textGoodsNum));
		progressBarLayout = ((RelativeLayout) findViewById(R.id.progressBarDiv));
		backLayout.setOnClickListener(this);
		submitLayout.setOnClickListener(this);
		// 全选
		selectAllView.setOnClickListener(this);
		adapter = new ShoppingCartAdapter(handler, 3, type, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		this.goodsNumView.setText("" + this.goodsCount + "");
		refreshTotal();
		// The spinner shows until the runnable posted on the list runs.
		progressBarLayout.setVisibility(View.VISIBLE);
		listView.post(new BuyCarHideRunnable(this));
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.cancel();
			this.dialog = null;
		}
	}

	final void refreshTotal() {
		calcTotal();
		// The shown total covers goods only; freight is not included.
		totalMoneyView.setText("总价(不含运费): ￥" + totalMoney);
	}

	/**
	 * Multiplies each selected item's amount by its discounted price and sums the results; e.g. 2
	 * at "12.5" and 1 at "3" give 28. The amount must be stored as an Integer and the price inside
	 * the extend-info map.
	 */
	private void calcTotal() {
		totalMoney = "0.0";
		ArrayList<HashMap> list = GoodsCache.getInstance().getSelectedAvailable(
				type);
		for (int i = 0; i < list.size(); i++) {
			int amount = (Integer) list.get(i).get(GoodsInfoKeys.goodsOrderAmtKey);
			String price = (String) ((HashMap) list.get(i).get(
					GoodsInfoKeys.extendInfosKey))
					.get(GoodsInfoKeys.goodsDiscountPriceKey);
			// 获取单个商品总价
			String singleTotal = NumberUtil.multiply2(String.valueOf(amount),
					price);
			// 计算全部商品总价
			totalMoney = NumberUtil.add2(totalMoney, singleTotal);
		}
	}

	private void toggleSelectAll() {
		// After the cache refreshes its statuses, a zero available count shows the not-all icon
		// and any other count shows the all icon.
		GoodsCache.getInstance().refreshStatuses(type);
		goodsCount = GoodsCache.getInstance().countAvailable(type);
		if (this.goodsCount == 0)
			selectAllView.setImageResource(R.drawable.shop_icon_notall);
		else
			selectAllView.setImageResource(R.drawable.shop_icon_all);
		adapter.notifyDataSetChanged();
		goodsNumView.setText("" + this.goodsCount + "");
		refreshTotal();
	}

	final void refreshSelectState() {
		goodsCount = GoodsCache.getInstance().countAvailable(type);
		// The all icon appears only when the available count equals the size of the type's list.
		if (goodsCount == GoodsCache.getInstance().getList(type).size()) {
			selectAllView.setImageResource(R.drawable.shop_icon_all);
		} else {
			selectAllView.setImageResource(R.drawable.shop_icon_notall);
		}
		goodsNumView.setText(goodsCount + "");
	}

	final void clearAndFinish() {
		// Clears this type from the cache and reports type 0 to the caller.
		GoodsCache.getInstance().clearByType(type);
		Intent i = getIntent();
		i.putExtra("type", 0);
		setResult(RESULT_OK, i);
		finish();
	}

	final void checkout() {
		goodsCount = GoodsCache.getInstance().countAvailable(type);
		// Checks run in order: available and selected-available counts must match (e.g. 3 against
		// 2 fails), the count must be non-zero, addresses must be loaded, and at least one must
		// exist.
		if (goodsCount != GoodsCache.getInstance().getSelectedAvailable(type)
				.size())
			Toast.makeText(this, "购买个数不能为0", Toast.LENGTH_LONG).show();
		else if (goodsCount == 0)
			Toast.makeText(this, "没有选中任何物品！", Toast.LENGTH_LONG).show();
		else if (addressIndex == -1)
			loadAddresses();
		else if (addressList.size() == 0)
			goToEditAddress();
		else {
			// Prompts are cleared before opening the submit screen.
			GoodsCache.getInstance().clearPrompts(type);
			Intent intent = new Intent(this, ShopSubmitOrderActivity.class);
			intent.putExtra("money", totalMoney);
			intent.putExtra("type", type);
			intent.putExtra("addrData", addressList);
			intent.putExtra("idx", addressIndex);
			// Its result arrives as request 1 in onActivityResult.
			startActivityForResult(intent, 1);
		}

	}

	private void goToEditAddress() {
		Intent i = new Intent(this, EditReceiveAddressActivity.class);
		i.putExtra("receiveAddressCount", addressList.size());
		// An empty map is passed as the selected address.
		i.putExtra("selectReceiveAddressMap", new HashMap());
		startActivityForResult(i, 2);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	final void hideKeyboard() {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					listView.getWindowToken(), 2);
		}
	}

	final void resetAdapter() {
		// A fresh adapter rebuilds the rows from the cache's current state.
		adapter = new ShoppingCartAdapter(handler, 3, type, this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void loadAddresses() {
		if (!CommonUtils.isNetworkConnected(this)) {
			if (submitClicked)
				Toast.makeText(this, "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
			return;
		}
		String baseUrl = "https://app.shop-service.example/GoodSOrderInfo_getAddressByMemberNo.do";
		RequestParams params = new RequestParams();
		// The reply goes to BuyCarAddressCallback.
		params.put("memberNo", AppSession.user.getMemberNo());

		MyApplication.sdkHelper.get(baseUrl, params,
				new BuyCarAddressCallback(this));
	}

	/**
	 * Starts at index 0 and scans from the end, so the last entry with IsDefault "1" wins; e.g.
	 * defaults at 0 and 2 give 2. An empty list leaves 0.
	 */
	final void setDefaultAddressIndex() {
		int i, count;
		addressIndex = 0;// 默认设置第一项
		count = addressList.size();
		if (count > 0) {// 从后往前查找默认地址
			i = count - 1;// 索引从0开始
			for (; i >= 0; i--) {
				if ("1"
						.equals(((HashMap) addressList.get(i)).get("IsDefault"))) {
					addressIndex = i;
					break;
				}
			}
		}
	}

	public void showProgress() {
		// Built once and reused on later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	/**
	 * With cancel true the instance is also dropped, so the next showProgress builds a new one.
	 */
	public void hideProgress(boolean cancel) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (cancel)
				progressDialog = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		switch (requestCode) {
		case 1:
			// A successful order empties the cart and closes it; result code 1 redraws the rows
			// and the total instead.
			if (resultCode == RESULT_OK) {
				clearAndFinish();
			} else if (resultCode == 1) {
				adapter.notifyDataSetChanged();
				refreshTotal();
			}
			break;
		case 2:
			// Result 100 carries the new address in "data"; it is appended, selected and checkout
			// is rerun.
			if (resultCode == 100) {
				HashMap m = ((HashMap) i.getSerializableExtra("data"));
				addressList.add(m);
				addressIndex = addressList.size() - 1;
				checkout();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtils.isRapidClick()) {
			switch (v.getId()) {
			case R.id.back: {
				GoodsCache.getInstance().clearPrompts(type);
				Intent i = getIntent();
				i.putExtra("type", 1);
				setResult(RESULT_OK, i);
				finish();
				break;
			}
			case R.id.button1:
				submitClicked = true;
				checkout();
				break;
			case R.id.shopSelectAll: // 全选
				toggleSelectAll();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_buy_car);
		readIntentData();
		initViews();
		loadAddresses();
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideKeyboard();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The hardware back key does the same as the back button.
			GoodsCache.getInstance().clearPrompts(type);
			Intent i = getIntent();
			i.putExtra("type", 1);
			setResult(RESULT_OK, i);
			finish();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商城购物车页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商城购物车页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (inputMethodManager.isActive())// 如果是打开，就关闭，否则忽略该过程
			inputMethodManager.hideSoftInputFromWindow(
					view.getWindowToken(), 2);
		// Returning false lets the touch continue to other handlers.
		return false;
	}

}
