/*
 * Shows an order confirmation screen for the goods selected in the shopping cart and submits the
 * order over HTTP. It groups the cart goods by provider for the list, shows the chosen delivery
 * address in a list header and the money totals in a footer. orderParams holds comma-joined
 * strings built once from GoodsCache; the freight request later replaces its provider codes and
 * freight values and sets freightLoaded and hasOutOfStock. checkAndSubmitOrder reads those flags
 * before it starts a submit task. Network results come back as numbered messages posted to
 * handler. onCreate must read the intent before loading data, and build the views before
 * refreshing the address.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.OrderListAdapter2;
import com.melvavan.team.controller.print.EditReceiveAddressActivity;
import com.melvavan.team.controller.print.ReceiveAddressActivity;
import com.melvavan.team.model.ErrorMessages;
import com.melvavan.team.model.GoodsCache;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.AppSession;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, including the back button, both pay buttons and both address areas in
 * the list header.
 */
public class ShopSubmitOrderActivity extends Activity implements View.OnClickListener {

	/*
	 * 启动Intent参数:
	 * 
	 * type - 商品类型
	 * money - 商品总价
	 * 
	 * addrData - 收获地址列表(ArrayList<HashMap>)
	 * 		RecvName - 收件人名称
	 * 		RecvMobile - 收件人手机
	 * 		RecvPhone - 收件人座机
	 * 		RecvZip - 收件人邮编
	 * 		RecvProvinceCode - 收件人省份编码
	 * 		RecvProvinceName - 收件人省份名称
	 * 		RecvCityCode - 收件人城市编码
	 * 		RecvCityName - 收件人城市名称
	 * 		RecvAddress - 收件人街道地址
	 * 
	 * idx - 指定收获地址列表的索引
	 */

	// 地址请求参数
	private final int REQUEST_ADDRESS_LIST = 100; // 收货地址请求
	/**
	 * Request codes for startActivityForResult; onActivityResult also compares result codes
	 * against REQUEST_ADDRESS_LIST (100).
	 */
	private final int REQUEST_NEW_ADDRESS = 200; // 新建地址请求

	// handler消息
	private final int MSG_STATE_ONE = 1; // 下单成功
	/**
	 * Posted by submitOrder when statusCode is "1"; the parsed JSONObject travels in obj, as it
	 * also does for MSG_STATE_TWO.
	 */
	private final int MSG_STATE_TWO = 2; // 下单失败
	/**
	 * Posted by submitOrder with no obj, both for a non-200 reply and for any exception.
	 */
	private final int MSG_STATE_THREE = 3; // HTTP错误
	private final int MSG_STATE_FOUR = 4;
	private final int MSG_STATE_FIVE = 5;
	/**
	 * Posted by refreshAddress only when a non-empty address is shown.
	 */
	private final int MSG_STATE_SIX = 6; // 收货地址已刷新
	/**
	 * Posted by requestFreightPrice after freightLoaded has been set to true.
	 */
	private final int MSG_STATE_SEVEN = 7; // 运费计算结束
	/**
	 * Posted by requestFreightPrice with a String in obj: the server's msg, a fixed text for a
	 * non-200 reply, or the exception message.
	 */
	private final int MSG_STATE_EIGHT = 8; // 运费计算出错

	// 订单里的商品依据供应商分组之后
	private ArrayList goodsGroups;
	// 提交订单的商品数据
	private HashMap orderParams;

	private int orderType; // 订单类型
	/**
	 * The "0.00" default is replaced in readIntentData by the intent's "money" extra.
	 */
	private String goodsMoney = "0.00"; // 商品金额
	private String freightMoney = "0.00"; // 运费
	/**
	 * Starts equal to goodsMoney; refreshPrice recomputes it as goodsMoney plus freightMoney, and
	 * goToPay passes it on.
	 */
	private String totalMoney = "0.00"; // 总计支付金额
	/**
	 * Reset and summed in buildOrderParams over every selected goods entry's order amount.
	 */
	private int totalNum = 0; // 商品总数量

	/**
	 * Filled from goodsOrderCodes in a successful submit reply and passed to the pay screen as
	 * GoodsOrderCode.
	 */
	private String orderCodes; // 已提交订单的GUID列表

	/* ----------------------------------------------------------------------- */

	private LinearLayout backButton; // 标题栏返回按钮
	private ListView listView; // 只显示商品列表

	private View headerView; // listview的header，用来显示收货地址信息
	private LinearLayout addrInfoLayout; // 收获地址是显示详细内容的布局
	private LinearLayout addNewAddressLayout; // 收获地址是显示添加新地址按钮的布局
	private TextView recvNameView; // 收货人名称
	private TextView recvPhoneView; // 收货人电话
	private TextView recvAddressView; // 收货人地址

	private View footerView; // listview的footer，用来显示金额信息
	private TextView totalNumView; // 商品总数量
	private TextView goodsPriceView; // 商品总价
	private TextView totalFreightView; // 总运费
	private TextView totalPriceView; // 总计支付金额

	private ArrayList addressList; // 收货地址列表
	private HashMap selectedAddress; // 选中的收货地址
	/**
	 * Sent to ReceiveAddressActivity as "idx" and replaced by the index that comes back.
	 */
	private int selectedIndex = 0; // 选中的地址索引

	private OrderListAdapter2 adapter;

	/**
	 * Created lazily by showProgress and reused; hideProgress(true) drops it so the next call
	 * builds a new one.
	 */
	private ProgressDialog progressDialog; // 等待运费计算的对话框
	private boolean addressLoaded = false; // 收获地址是否加载完毕
	/**
	 * Set false at the start of requestFreightPrice and true only after a full priceList has been
	 * parsed; checkAndSubmitOrder will not submit while it is false.
	 */
	private boolean freightLoaded = false; // 运费是否计算完毕
	/**
	 * While true, clicks on both pay buttons are ignored.
	 */
	boolean payLocked = false; // 支付锁
	/**
	 * Set when any provider entry in the freight reply has isSend "1"; a submit is refused while
	 * it is set.
	 */
	private boolean hasOutOfStock = false; // 是否含有缺货的商品
	/**
	 * Sent as orderPayKind with the order; the self-pay click resets it to "0".
	 */
	String payKind = "0"; // 支付方式： 0自费
	/**
	 * 初始化操作
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_submit_order);

		// Must come first: loadData reads orderType, and refreshAddress reads the selectedAddress
		// set here.
		readIntentData(); // 读取Intent数据
		loadData(); // 读取订单数据数据，依据供应商分组
		initViews(); // 初始化页面
		// Needs initViews to have run, since it writes to the header views.
		refreshAddress(); // 依据选择的地址决定新建订单按钮还是地址内容显示
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page timing that onResume starts.
		MobclickAgent.onPageEnd("商城提交订单页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商城提交订单页面");
		MobclickAgent.onResume(this);
	}

	/**
	 * Returns the position within group groupIndex of the entry whose unique code and extend code
	 * both match goodsData, or -1. For example, if a group holds A/x and A/y, searching for A/y
	 * gives 1.
	 */
	private int findItemIndex(int groupIndex, HashMap goodsData) {
		HashMap normal = (HashMap) goodsData.get(GoodsInfoKeys.normalInfoKey);
		HashMap extend = (HashMap) goodsData.get(GoodsInfoKeys.extendInfosKey);

		ArrayList itemList = (ArrayList) goodsGroups.get(groupIndex);
		for (int i = 0; i < itemList.size(); i++) {
			HashMap nm = (HashMap) ((HashMap) itemList.get(i))
					.get(GoodsInfoKeys.normalInfoKey);
			HashMap ex = (HashMap) ((HashMap) itemList.get(i))
					.get(GoodsInfoKeys.extendInfosKey);
			if (((String) normal.get(GoodsInfoKeys.goodsUniqueCodeKey))
					.equals(nm.get(GoodsInfoKeys.goodsUniqueCodeKey))) {
				if (((String) extend.get(GoodsInfoKeys.goodsExtendCodeKey))
						.equals(ex.get(GoodsInfoKeys.goodsExtendCodeKey))) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Returns -1 when no group has this provider yet, which makes buildGoodsGroups open a new
	 * group.
	 */
	private int findGroupIndex(HashMap goodsData) {
		// 在供应商列表中查找商品的供应商编号
		// 参数 - goodsData - 购物车列表数据

		// 获取供应商编号
		HashMap normal = (HashMap) goodsData.get(GoodsInfoKeys.normalInfoKey);

		// 在分组列表中查询供应商编号，返回索引号
		for (int i = 0; i < goodsGroups.size(); i++) {
			// Only the first entry is checked, because every entry in a group has the same
			// provider code and a group is never created empty.
			HashMap nm = (HashMap) ((ArrayList) goodsGroups.get(i)).get(0);
			HashMap subNm = (HashMap) nm.get(GoodsInfoKeys.normalInfoKey);

			if (((String) normal.get(GoodsInfoKeys.providerCodeKey))
					.equals(subNm.get(GoodsInfoKeys.providerCodeKey))) {
				return i;
			}
		}

		return -1;
	}
	
	/**
	 * 更新保存商品信息的对象池
	 * 
	 * @param orderList - 价格变动的商品列表
	 */
	private void saveCart(int goodType, ArrayList orderList) {
		// Hands the changed entries to the shared GoodsCache, under this order's goods type.
		GoodsCache.getInstance().mergeGoods(goodType, orderList);
	}

	/**
	 * 根据供应商编号来更新组内所有商品的运费
	 * 
	 * @param providerCode - 供应商编号
	 * @param freightPrice - 新的运费
	 * @param isSend - 是否缺货
	 */
	private void updateGroupFreight(String providerCode, String freightPrice,
			String isSend) {
		// Only the first entry of a group holds freight and isSend, matching the fields
		// buildGoodsGroups seeds there. Because groups are merged by provider, at most one group
		// matches.
		for (int i = 0; i < goodsGroups.size(); i++) {
			HashMap nm = (HashMap) ((HashMap) ((ArrayList) goodsGroups.get(i))
					.get(0)).get(GoodsInfoKeys.normalInfoKey);
			if (((String) nm.get(GoodsInfoKeys.providerCodeKey))
					.equals(providerCode)) {
				((HashMap) ((ArrayList) goodsGroups.get(i)).get(0))
						.remove(GoodsInfoKeys.goodsFreightPriceKey);
				((HashMap) ((ArrayList) goodsGroups.get(i)).get(0))
						.remove("isSend");
				((HashMap) ((ArrayList) goodsGroups.get(i)).get(0)).put(
						GoodsInfoKeys.goodsFreightPriceKey, freightPrice);
				((HashMap) ((ArrayList) goodsGroups.get(i)).get(0)).put(
						"isSend", isSend);
			}
		}
	}

	/**
	 * 处理价格变动结果
	 * 
	 * @param jsonObject - 服务器返回结果对象
	 */
	final void handleChangePriceResponse(JSONObject jsonObject) {
		// Always toasts the server msg. On a price-change code it rebuilds minimal goods entries
		// from changePriceList, merges them into GoodsCache and finishes with result code 1. Code
		// "14005" instead reloads freight and keeps the screen open. A JSONException is only
		// printed.
		try {
			String statusCode = jsonObject.getString("statusCode");
			String msg = jsonObject.getString("msg");
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			if (isSuccessCode(statusCode)) {
				// 将价格变动的返回到购物车缓存
				JSONArray jsonArray = jsonObject.getJSONArray("changePriceList");
				// Each entry mirrors the cart item shape: a normal map with the unique code, and
				// an extend map with the extend code, discount price and inventory.
				ArrayList orderList = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjectTemp = (JSONObject) jsonArray.get(i);
					HashMap goods = new HashMap();
					HashMap normal = new HashMap();
					normal.put(GoodsInfoKeys.goodsUniqueCodeKey,
							jsonObjectTemp
									.get(GoodsInfoKeys.goodsUniqueCodeKey));
					goods.put(GoodsInfoKeys.normalInfoKey, normal);
					HashMap extralist = new HashMap();
					extralist.put(GoodsInfoKeys.goodsExtendCodeKey,
							jsonObjectTemp
									.get(GoodsInfoKeys.goodsExtendCodeKey));
					extralist.put(GoodsInfoKeys.goodsDiscountPriceKey,
							jsonObjectTemp
									.get(GoodsInfoKeys.goodsDiscountPriceKey));
					extralist.put(GoodsInfoKeys.goodsInventoryKey,
							jsonObjectTemp
									.get(GoodsInfoKeys.goodsInventoryKey));
					goods.put(GoodsInfoKeys.extendInfosKey, extralist);
					orderList.add(goods);
				}
				// 更新购物车保存商品信息的对象池
				saveCart(orderType, orderList);
				// 设置标记
				setResult(1, getIntent());
				// 结束当前Activity
				finish();

			} else if ("14005".equals(statusCode)) {
				// 重新获取运费
				loadFreightAsync();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "Success" here means the server reported a price change, as judged by
	 * ErrorMessages.isPriceChanged.
	 */
	private boolean isSuccessCode(String statusCode) {
		if (ErrorMessages.isPriceChanged(statusCode)) {
			return true;
		}
		return false;
	}

	/**
	 * 初始化收货地址显示区域
	 */
	private void initHeader() {
		// Inflated with no parent, because the ListView attaches it as a header.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.shop_submit_order_head, null);

		addrInfoLayout = (LinearLayout) headerView
				.findViewById(R.id.layoutAddrInfo);
		addNewAddressLayout = (LinearLayout) headerView
				.findViewById(R.id.addNewAddress);
		recvNameView = (TextView) headerView.findViewById(R.id.recvName);
		recvPhoneView = (TextView) headerView.findViewById(R.id.recvPhone);
		recvAddressView = (TextView) headerView.findViewById(R.id.recvAddress);

		// 刚开始时列表为空，无需显示界面
		addrInfoLayout.setVisibility(View.GONE);

		// Called from initViews before setAdapter, since older ListView versions accept header and
		// footer views only before an adapter is set.
		listView.addHeaderView(headerView);

		// 新建地址按钮设置事件
		addNewAddressLayout.setOnClickListener(this);
		// 地址详细内容设置事件
		addrInfoLayout.setOnClickListener(this);
	}

	/**
	 * 初始化金额显示区域
	 */
	private void initFooter() {
		footerView = LayoutInflater.from(this).inflate(
				R.layout.shop_submit_order_foot, null);

		totalNumView = (TextView) footerView.findViewById(R.id.textTotalNum);
		totalFreightView = (TextView) footerView
				.findViewById(R.id.textTotalFreight);
		goodsPriceView = (TextView) footerView
				.findViewById(R.id.textGoodsPrice);
		totalPriceView = (TextView) footerView
				.findViewById(R.id.textTotalPrice);

		// 显示初始数据
		totalNumView.setText(totalNum + "");
		// Freight shows "0.00" here until refreshPrice writes the computed values.
		goodsPriceView.setText("￥" + goodsMoney);
		totalFreightView.setText("￥" + freightMoney);
		totalPriceView.setText("￥" + totalMoney);

		listView.addFooterView(footerView);
	}

	/**
	 * 初始化页面,显示订单里的商品
	 */
	private void initViews() {
		// 退回按钮
		backButton = (LinearLayout) findViewById(R.id.back);

		// 商品列表ListView
		listView = (ListView) findViewById(R.id.listView1);
		listView.setDividerHeight(0);

		// 提交订单点击事件
		findViewById(R.id.layoutPaySelf).setOnClickListener(this);
		// Guide pay does not submit directly; onClick first checks GoodsCache.isValid and shows a
		// confirm dialog.
		findViewById(R.id.layoutPayGuide).setOnClickListener(this);

		initHeader();
		initFooter();

		// The adapter is given goodsGroups itself, so freight later written by updateGroupFreight
		// appears after notifyDataSetChanged.
		adapter = new OrderListAdapter2(goodsGroups, this);
		listView.setAdapter(adapter);

		// 设置监听器
		backButton.setOnClickListener(this);
	}

	/**
	 * 读取Intent数据
	 */
	private void readIntentData() {
		// The type defaults to 0 and idx to 0 when the extras are absent.
		orderType = getIntent().getIntExtra("type", 0);
		goodsMoney = getIntent().getStringExtra("money");
		addressList = (ArrayList) getIntent().getSerializableExtra("addrData");
		int idx = getIntent().getIntExtra("idx", 0);
		selectedAddress = (HashMap) addressList.get(idx);
		// Until freight arrives, the total to pay equals the goods amount.
		totalMoney = goodsMoney;
	}

	/**
	 * 根据地址信息刷新界面
	 */
	private void refreshAddress() {
		// 标注地址已经加载完毕
		addressLoaded = true;
		// A null or empty map shows the add-new-address row in place of the details.
		if (selectedAddress == null || selectedAddress.isEmpty()) {
			addrInfoLayout.setVisibility(View.GONE);
			addNewAddressLayout.setVisibility(View.VISIBLE);
		} else {
			addrInfoLayout.setVisibility(View.VISIBLE);
			addNewAddressLayout.setVisibility(View.GONE);

			// 显示收货地址信息
			recvNameView.setText((CharSequence) selectedAddress.get("RecvName"));
			recvPhoneView.setText((CharSequence) selectedAddress.get("RecvMobile"));

			String recvProvinceName = (String) selectedAddress
					.get("RecvProvinceName");
			String recvCityName = (String) selectedAddress.get("RecvCityName");
			String recvProvinceAndCity = "";
			// When the city name equals the province name, it is shown once. For example, province
			// P and city P with street S shows "PS", while province P and city C shows "PCS".
			if (recvCityName.equals(recvProvinceName)) {
				recvProvinceAndCity = recvProvinceName;
			} else {
				recvProvinceAndCity = recvProvinceName + recvCityName;
			}

			String recvAddress = recvProvinceAndCity
					+ (String) selectedAddress.get("RecvAddress");
			// This combined text is what submitOrder later sends as recvAddress.
			recvAddressView.setText(recvAddress);

			// 地址已切换，发送消息通知界面
			handler.sendEmptyMessage(MSG_STATE_SIX);
		}
	}

	/**
	 * 读取订单数据并依据供应商分组
	 */
	private void loadData() {
		// Each call reads GoodsCache.getSelectedAvailable(orderType) on its own. orderParams keeps
		// one position per cart entry, while goodsGroups merges duplicates.
		buildOrderParams();
		buildGoodsGroups();
	}

	/**
	 * 将购物车里的可用商品全部放入集合里，随后再依据供应商分组，相同的商品合并
	 */
	private void buildGoodsGroups() {
		// Each item is copied, but HashMap(item) copies just the top level, so the nested normal
		// and extend maps are still shared with the cache. Freight "0.00" and isSend "0" are set
		// on the first item of a new group until freight arrives.
		goodsGroups = new ArrayList();

		ArrayList mAvailableGoods = GoodsCache.getInstance()
				.getSelectedAvailable(orderType);

		// 遍历购物车所有商品，并分组
		for (int i = 0; i < mAvailableGoods.size(); i++) {
			HashMap item = (HashMap) mAvailableGoods.get(i);

			// 订单商品个数
			int newCount = (Integer) item.get(GoodsInfoKeys.goodsOrderAmtKey);

			// 在供应商列表中查找商品的供应商编号，不存在则添加，存在则在商品列表中查询
			int groupIndex = findGroupIndex(item);

			// First goods of a new provider: it opens a group and carries the provider's freight
			// fields.
			if (groupIndex == -1) {
				// 找不到，表示购物车分组列表里没有此供应商，为此供应商新建缓存集合
				// 并将此商品加入到组别结合去，增加组别
				ArrayList group = new ArrayList();

				// 将商品项复制，确保不能影响到购物车原始数据
				HashMap nItem = new HashMap(item);
				nItem.put(GoodsInfoKeys.goodsFreightPriceKey, "0.00");
				nItem.put("isSend", "0");

				group.add(nItem);

				// 将组别集合加到所有分组集合中
				goodsGroups.add(group);
			} else {
				// 供应商已经存在，遍历查询此供应商下此商品是否存在
				int itemIndex = findItemIndex(groupIndex, item);

				// itemIndex ==-1 表示此分组下找不到此商品，没有这个商品，添加到集合里
				// itemIndex !=-1 表示此商品已经存在，累加数量
				if (itemIndex == -1) {
					((ArrayList) goodsGroups.get(groupIndex)).add(new HashMap(item));
				} else {
					// Same goods seen again: the counts are summed on the group's copy. For
					// example, amounts 2 and 3 give 5, and the cache item's own amount key stays
					// unchanged.
					int sumCount = newCount
							+ (Integer) ((HashMap) ((ArrayList) goodsGroups
									.get(groupIndex)).get(itemIndex))
									.get(GoodsInfoKeys.goodsOrderAmtKey);

					((HashMap) ((ArrayList) goodsGroups.get(groupIndex))
							.get(itemIndex)).put(
							GoodsInfoKeys.goodsOrderAmtKey, sumCount);
				}
			}
		}
	}

	/**
	 * 从传入的购物车列表中合并商品参数到一组以逗号分隔的字符串里 用于提交订单以及查询运费服务器请求
	 * 供应商编号及商品运费是后面运费异步计算结果填充的
	 */
	private void buildOrderParams() {
		// Position i in every joined string refers to the same cart entry. For example, goods A (2
		// at 10.00) and B (1 at 5.50) give codes "A,B", counts "2,1" and prices "10.00,5.50".
		ArrayList availableGoods = GoodsCache.getInstance()
				.getSelectedAvailable(orderType);

		orderParams = new HashMap();
		String codes = "";
		String extendCodes = "";
		String counts = "";
		String prices = "";
		String photoUrls = "";
		String photoContents = "";

		totalNum = 0;
		// 遍历所有购物车商品
		for (int i = 0; i < availableGoods.size(); i++) {
			HashMap item = (HashMap) availableGoods.get(i);

			HashMap normal = (HashMap) item.get(GoodsInfoKeys.normalInfoKey);
			HashMap extend = (HashMap) item.get(GoodsInfoKeys.extendInfosKey);

			int goodsCount = (Integer) item.get(GoodsInfoKeys.goodsOrderAmtKey);

			// 在判断是否为第一次循环的时候需要判断添加逗号
			if (!codes.isEmpty()) {
				codes = codes + ",";
				extendCodes = extendCodes + ",";
				counts = counts + ",";
				prices = prices + ",";
				photoUrls = photoUrls + ",";
				photoContents = photoContents + ",";
			}

			// 连接商品编号
			codes += (String) normal.get(GoodsInfoKeys.goodsUniqueCodeKey);
			extendCodes += extend.get(GoodsInfoKeys.goodsExtendCodeKey);
			counts += goodsCount;
			prices += extend.get(GoodsInfoKeys.goodsDiscountPriceKey);
			// A missing photo value is appended as the text "null", so positions still line up.
			photoUrls += item.get("goodsPhotoUrl");
			photoContents += item.get("goodsPhotoContent");

			// 累加商品总数
			totalNum += goodsCount;
		}

		// 将缓存的所有商城商品信息参数保存到字典里
		orderParams.put(GoodsInfoKeys.goodsUniqueCodeKey, codes);
		orderParams.put(GoodsInfoKeys.goodsExtendCodeKey, extendCodes);
		orderParams.put(GoodsInfoKeys.goodsOrderAmtKey, counts);
		orderParams.put(GoodsInfoKeys.goodsDiscountPriceKey, prices);
		// Provider codes and freight start as "0"; requestFreightPrice replaces both once the
		// freight reply is parsed.
		orderParams.put(GoodsInfoKeys.providerCodeKey, "0");
		orderParams.put("goodsPhotoUrl", photoUrls);
		orderParams.put("goodsPhotoContent", photoContents);
		orderParams.put("ordersFreightPrice", "0"); // 先默认0，计算完毕后在保存
	}

	/**
	 * 订单结算请求
	 */
	final void submitOrder() {
		// 提交订单服务器请求地址
		String SUBMITURL = "https://app.travelshop.example/GoodSOrderInfo_submitOrder.do";

		// Blocking HTTP on the calling thread; results reach the UI only through the handler. Any
		// exception is printed and sends MSG_STATE_THREE with no payload.
		HttpPost httpPost = new HttpPost(SUBMITURL);
		// A null selectedAddress throws inside this try and ends as MSG_STATE_THREE.
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs
					.add(new BasicNameValuePair("memberNo", AppSession.user.getMemberNo()));
			nameValuePairs.add(new BasicNameValuePair("groupNo",
					GoodsCache.getInstance().getUserId()));
			nameValuePairs
					.add(new BasicNameValuePair(
							"goodsUniqueCodes",
							(String) orderParams
									.get(GoodsInfoKeys.goodsUniqueCodeKey)));
			nameValuePairs
					.add(new BasicNameValuePair(
							"extendsCodes",
							(String) orderParams
									.get(GoodsInfoKeys.goodsExtendCodeKey)));
			nameValuePairs.add(new BasicNameValuePair(
					"counts",
					(String) orderParams
							.get(GoodsInfoKeys.goodsOrderAmtKey)));
			nameValuePairs
					.add(new BasicNameValuePair(
							"price",
							(String) orderParams
									.get(GoodsInfoKeys.goodsDiscountPriceKey)));
			nameValuePairs.add(new BasicNameValuePair("recvProvinceCode",
					(String) selectedAddress.get("RecvProvinceCode")));
			nameValuePairs.add(new BasicNameValuePair("recvCityCode",
					(String) selectedAddress.get("RecvCityCode")));
			// Uses the header's combined province, city and street text, not the raw RecvAddress
			// field.
			nameValuePairs.add(new BasicNameValuePair("recvAddress",
					recvAddressView.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("recvZip",
					(String) selectedAddress.get("RecvZip")));
			nameValuePairs.add(new BasicNameValuePair("recvName",
					(String) selectedAddress.get("RecvName")));
			nameValuePairs.add(new BasicNameValuePair("recvMobile",
					(String) selectedAddress.get("RecvMobile")));
			nameValuePairs.add(new BasicNameValuePair("orderPayKind", payKind));
			// recvPhone is sent only when the landline is present and non-empty.
			if (selectedAddress.get("RecvPhone") != null
					&& !((String) selectedAddress.get("RecvPhone")).isEmpty()) {
				nameValuePairs.add(new BasicNameValuePair("recvPhone",
						(String) selectedAddress.get("RecvPhone")));
			}

			// These values come from the last successful requestFreightPrice; checkAndSubmitOrder
			// only starts a submit when freightLoaded is true.
			nameValuePairs
					.add(new BasicNameValuePair(
							"ordersFreightPrice",
							(String) orderParams
									.get("ordersFreightPrice")));
			nameValuePairs.add(new BasicNameValuePair(
					"ProviderCodes",
					(String) orderParams
							.get(GoodsInfoKeys.providerCodeKey)));
			nameValuePairs
					.add(new BasicNameValuePair(
							"goodsPhotoUrl",
							(String) orderParams
									.get("goodsPhotoUrl")));
			nameValuePairs.add(new BasicNameValuePair(
					"goodsPhotoContent",
					(String) orderParams
							.get("goodsPhotoContent")));
			// The current time in milliseconds, sent as "tick".
			nameValuePairs.add(new BasicNameValuePair("tick", ""
					+ System.currentTimeMillis()));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					"UTF-8"));
			HttpResponse response = MyApplication.httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				String reponseStr = EntityUtils
						.toString(response.getEntity());
				JSONObject jsonObject = new JSONObject(reponseStr);

				String statusCode = jsonObject.getString("statusCode");
				Message m = new Message();
				// Only statusCode "1" counts as placed; orderCodes is stored before the message is
				// posted, so goToPay can read it.
				if ("1".equals(statusCode)) {
					// 保存订单列表
					orderCodes = jsonObject.getString("goodsOrderCodes");

					m.what = MSG_STATE_ONE;

				} else {
					// 其他错误
					m.what = MSG_STATE_TWO;
				}

				// 设置消息
				m.obj = jsonObject;
				handler.sendMessage(m);
			} else {
				Message m = new Message();
				m.what = MSG_STATE_THREE;
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(MSG_STATE_THREE);
		}

	}

	/**
	 * 去支付,跳转到支付页面，并退出当前页面
	 */
	final void goToPay() {
		// Opens the pay screen with the total including freight, the submitted order codes, an
		// empty trade number and the GoodsCache user id as roomId, then closes this screen with
		// RESULT_OK.
		Intent mIntent = new Intent(ShopSubmitOrderActivity.this,
				ShopPayActivity.class);
		mIntent.putExtra("payMode", ShopPayActivity.PAY_MODE);
		// 设置支付金额
		mIntent.putExtra("money", totalMoney);
		// 设置交易号码
		mIntent.putExtra("tradeNo", "");
		// 设置订单号码
		mIntent.putExtra("GoodsOrderCode", orderCodes);
		// 设置房间号码
		mIntent.putExtra("roomId", GoodsCache.getInstance().getUserId());
		startActivity(mIntent);

		setResult(RESULT_OK, getIntent());
		finish();
	}

	/**
	 * 跳转到我的订单
	 */
	final void goToCustomOrder() {
		// 开始活动
		Intent musterInfoIntent = new Intent(ShopSubmitOrderActivity.this,
				ShopCustomOrderFragmentActivity.class);
		// Passes the GoodsCache user id as roomId, then closes this screen with RESULT_OK.
		musterInfoIntent.putExtra("roomId", GoodsCache.getInstance()
				.getUserId());
		startActivity(musterInfoIntent);
		setResult(RESULT_OK, getIntent());
		finish();
	}

	/**
	 * 运费请求后根据全局变量刷新界面价格
	 */
	final void refreshPrice() {
		// 整个界面需要显示的数据已经保存好了，通知ListView刷新
		adapter.notifyDataSetChanged();

		// 总价 = 商品金额 + 运费
		totalMoney = NumberUtil.add2(goodsMoney, freightMoney);
		totalFreightView.setText("￥" + freightMoney);
		totalPriceView.setText("￥" + totalMoney);
	}

	/**
	 * 消息处理handler
	 */
	Handler handler = new SubmitOrderHandler(this);

	/**
	 * 弹出导游代付确认对话框
	 */
	private void showPayGuideDialog() {
		// The button labelled confirm is set as the negative button and carries
		// SubmitOrderDialogListener; the cancel button has no listener and only dismisses the
		// dialog.
		android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
				ShopSubmitOrderActivity.this);
		alertDialog.setTitle("确认由导游代付吗？");
		alertDialog.setIcon(R.drawable.ic_tuanyou);
		alertDialog.setNegativeButton("确定", new SubmitOrderDialogListener(this));
		alertDialog.setPositiveButton("取消", null);
		alertDialog.show();
	}

	/**
	 * 处理地址列表页面及新建地址页面返回的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The intent is read only inside the result-code checks, so a result without data never
		// reaches it.
		switch (requestCode) {
		case REQUEST_ADDRESS_LIST:
			// The list screen's result is accepted with code 100 or 300.
			if (resultCode == REQUEST_ADDRESS_LIST || resultCode == 300) {
				addressList = (ArrayList) intent
						.getSerializableExtra("dataList");
				selectedIndex = intent.getIntExtra("idx", selectedIndex);
				// An index beyond the returned list clears the selection, and refreshAddress then
				// shows the add-new-address row.
				if (selectedIndex < addressList.size()) {
					selectedAddress = (HashMap) addressList.get(selectedIndex);
				} else {
					selectedAddress = null;
				}

				refreshAddress();
			}
			break;
		case REQUEST_NEW_ADDRESS:
			// A newly created address is appended and becomes the selected, last entry.
			if (resultCode == REQUEST_ADDRESS_LIST) {
				selectedAddress = (HashMap) intent
						.getSerializableExtra("data");
				addressList.add(selectedAddress);
				selectedIndex = addressList.size() - 1;

				refreshAddress();
			}
			break;
		}
	}

	/**
	 * 页面点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// Drops clicks that CommonUtils.isRapidClick treats as too quick.
		if (CommonUtils.isRapidClick()) {
			return;
		}

		Intent mIntent;
		switch (v.getId()) {
		case R.id.back:
			// 结束提交等待循环
			hideProgress(true);

			finish();
			break;
		case R.id.layoutPaySelf:
			if (!payLocked) {
				payKind = "0"; // 自费支付
				checkAndSubmitOrder();
			}
			break;

		case R.id.layoutPayGuide:
			if (!payLocked) {
				// 由导游代付
				if (GoodsCache.getInstance().isValid()) {
					showPayGuideDialog();
				} else {
					Toast.makeText(this, "已超过导游代付的截止时间！", Toast.LENGTH_LONG).show();
				}
			}
			break;

		case R.id.addNewAddress:
			if (CommonUtils.isNetworkConnected(this)) {
				mIntent = new Intent(ShopSubmitOrderActivity.this,
						EditReceiveAddressActivity.class);
				// The editor receives the current address count and an empty map for a new entry.
				mIntent.putExtra("receiveAddressCount", addressList.size());
				mIntent.putExtra("selectReceiveAddressMap", new HashMap());
				startActivityForResult(mIntent, REQUEST_NEW_ADDRESS);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else {
				Toast.makeText(ShopSubmitOrderActivity.this, "网络不稳定，请稍后再试!",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.layoutAddrInfo:
			if (CommonUtils.isNetworkConnected(this)) {
				mIntent = new Intent(ShopSubmitOrderActivity.this,
						ReceiveAddressActivity.class);
				mIntent.putExtra("dataList", addressList);
				mIntent.putExtra("idx", selectedIndex);
				startActivityForResult(mIntent, REQUEST_ADDRESS_LIST);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else {
				Toast.makeText(ShopSubmitOrderActivity.this, "网络不稳定，请稍后再试!",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * 显示等待提示
	 */
	public void showProgress() {

		// Built once and reused; setCancelable(true) lets the user dismiss it with back.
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
	 * 结束等待提示
	 * @param isReleaseResource 标注释放进度资源对象
	 */
	public void hideProgress(boolean isReleaseResource) {
		// cancel alone keeps the dialog for reuse; passing true also drops the reference.
		if (progressDialog != null) {
			progressDialog.cancel();
			if (isReleaseResource) {
				progressDialog = null;
			}
		}
	}

	/**
	 * 检查网络、运费和库存后发送提交订单的异步任务
	 */
	final void checkAndSubmitOrder() {
		// Checks run in order: network, then freight, then stock. Missing freight starts a reload
		// instead of a submit.
		if (!CommonUtils.isNetworkConnected(ShopSubmitOrderActivity.this)) {
			Toast.makeText(ShopSubmitOrderActivity.this, "网络不稳定，请稍后再试!",
					Toast.LENGTH_LONG).show();
		} else if (!freightLoaded) {
			Toast.makeText(ShopSubmitOrderActivity.this, "没有获取到运费!",
					Toast.LENGTH_LONG).show();
			loadFreightAsync();
		} else if (hasOutOfStock) {
			Toast.makeText(ShopSubmitOrderActivity.this, "商品清单存在缺货商品!",
					Toast.LENGTH_LONG).show();
		} else {
			// The submit task starts before the wait dialog is shown.
			new SubmitOrderReloadTask(this).execute(new Void[0]);
			showProgress();
		}
	}

	/**
	 * 发送异步任务请求，获取运费信息
	 */
	final void loadFreightAsync() {
		// 网络连接请求
		if (!CommonUtils.isNetworkConnected(ShopSubmitOrderActivity.this)) {
			// 不能成功连接
			Toast.makeText(ShopSubmitOrderActivity.this, "网络不稳定，请稍后再试!",
					Toast.LENGTH_LONG).show();
		} else {
			// 查询运费
			new SubmitOrderTask(this).execute(new Void[0]);
			// 显示等待提示
			showProgress();
		}
	}

	/**
	 * 向服务器请求运费，结果通过handler通知界面
	 */
	final void requestFreightPrice() {
		// 清空原有数据
		freightLoaded = false;
		hasOutOfStock = false;
		freightMoney = "0";

		String requestUrl = "https://app.travelshop.example/GoodSOrderInfo_getOrdersFreightPrice.do";

		// 发送查询运费请求，HttpClient
		HttpPost httpPost = new HttpPost(requestUrl);

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs
					.add(new BasicNameValuePair(
							"goodsUniqueCodes",
							(String) orderParams
									.get(GoodsInfoKeys.goodsUniqueCodeKey)));
			nameValuePairs
					.add(new BasicNameValuePair(
							"extendsCodes",
							(String) orderParams
									.get(GoodsInfoKeys.goodsExtendCodeKey)));
			// 传入商品数量和地址编码来计算运费
			nameValuePairs.add(new BasicNameValuePair(
					"counts",
					(String) orderParams
							.get(GoodsInfoKeys.goodsOrderAmtKey)));
			// Freight is requested with the province code only.
			nameValuePairs.add(new BasicNameValuePair("destCode",
					(String) selectedAddress.get("RecvProvinceCode")));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					"UTF-8"));
			HttpResponse response = MyApplication.httpClient.execute(httpPost);
			// 验证请求状态，200表示成功
			if (response.getStatusLine().getStatusCode() == 200) {
				String reponseStr = EntityUtils
						.toString(response.getEntity());
				JSONObject jsonObject = new JSONObject(reponseStr);

				if ("1".equals(jsonObject.getString("statusCode"))) {
					// 获取JsonArray
					JSONArray jsonArray = jsonObject.getJSONArray("priceList");

					// 清除原有数据
					orderParams.remove(GoodsInfoKeys.providerCodeKey);
					orderParams.remove("ordersFreightPrice");

					// 重新连接
					String freightIds = "";
					String freightPrices = "";

					// 依次取出每个商品运费金额
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjectTemp = (JSONObject) jsonArray
								.get(i);

						// 供应商编号
						if (!freightIds.isEmpty()) {
							freightIds = freightIds + ",";
							freightPrices = freightPrices + ",";
						}

						String providerCode = jsonObjectTemp
								.getString(GoodsInfoKeys.providerCodeKey);
						freightIds += providerCode;

						// 运费金额
						String freightPrice = jsonObjectTemp
								.getString("ordersFreightPrice");
						freightPrices += freightPrice;

						// 累计运费
						freightMoney = NumberUtil.add2(freightMoney,
								freightPrice);

						// 是否有库存
						String isSend = jsonObjectTemp.getString("isSend"); // 0有库存，1没有库存
						if ("1".equals(isSend)) {
							hasOutOfStock = true;
						}

						// Writes this provider's freight and stock flag onto its group's first
						// entry.
						updateGroupFreight(providerCode, freightPrice, isSend);
					}

					// 重新填充订单数据
					orderParams.put(GoodsInfoKeys.providerCodeKey, freightIds);
					orderParams.put("ordersFreightPrice", freightPrices);

					// 标记运费计算结束
					freightLoaded = true;

					// 发送完成消息
					handler.sendEmptyMessage(MSG_STATE_SEVEN);
				} else {
					// 其他错误
					Message msg = new Message();
					msg.what = MSG_STATE_EIGHT;
					// The server's own msg text is passed along for display.
					msg.obj = jsonObject.getString("msg");

					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = MSG_STATE_EIGHT;
				msg.obj = "请求服务器失败，请稍后再试";

				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// 显示错误
			Message msg = new Message();
			msg.what = MSG_STATE_EIGHT;
			// An exception's message is sent as obj; it can be null.
			msg.obj = e.getMessage();

			handler.sendMessage(msg);

			e.printStackTrace();
		}
	}
}
