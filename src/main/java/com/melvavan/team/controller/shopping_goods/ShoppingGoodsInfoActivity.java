/*
 * Screen that shows one product, identified by the "GoodsUniqueCode" intent extra, and lets the
 * user pick an option row, read the description, open the detail or comment pages, add to the cart
 * or buy right away. onCreate reads the code, then initViews wires the views and, when online,
 * starts a GoodsInfoLoadTask. loadGoodsDetail fills goodsData from the server's JSON, and
 * populateViews copies that map into the header text, the image pager, the option list and the
 * freight footer. Cart actions go through the GoodsCache singleton, and each user action returns
 * early until dataLoaded is true. loadGoodsDetail, populateViews and several fields are
 * package-visible so helper classes constructed with this activity can reach them.
 */
package com.melvavan.team.controller.shopping_goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.GoodsInfoAdapter;
import com.melvavan.team.defineView.OnRefreshListener;
import com.melvavan.team.defineView.RefreshableView;
import com.melvavan.team.model.GoodsCache;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情页面
 */
@SuppressLint("ResourceAsColor")
public class ShoppingGoodsInfoActivity extends Activity implements 
				View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
	/**
	 * Tag for the Log.v call that prints each request URL in loadGoodsDetail.
	 */
	private final String logTag = "ShoppingGoodsInfoActivity";

    private LinearLayout buyCarLayout;
    private LinearLayout joinCarLayout;
    private LinearLayout buyNowLayout;

    private LinearLayout commentLayout,freeFreightLayout;
    ImageView detailMoreIcon;
    private ImageView backIcon;
    TextView descriptionText;
    private TextView freeFreightText,nameText,buyCarNumberText;
    private RelativeLayout buyCarNumberLayout;
    private ViewPager imagePager;
    ListView goodsListView;
    private LinearLayout bottomLayout;
    RelativeLayout progressLayout;
    private GoodsInfoAdapter goodsListAdapter;
    RefreshableView refreshableView;
    
    private View headView;
    private LinearLayout detailMoreLayout;
    
    // 底部 详情/评论
    LinearLayout detailLayout;
    View footView;
    
    private String goodsUniqueCode;
    boolean dataLoaded = false;
    private int selectedIndex;
    
    /**
     * Holds the parsed product: under normalInfoKey a HashMap of String fields, and under
     * extendInfosKey, when present, an ArrayList of per-option HashMaps; buildCartItem,
     * buildImagePages and openDetail all read it.
     */
    HashMap goodsData;
    
    private ViewListPagerAdapter imagePagerAdapter;
    /**
     * One inner list of HeadImageView per option in extendInfos (or a single list when there are
     * none), so an option's index selects its own pager page.
     */
    private ArrayList  imagePages;
    
    boolean detailExpanded = false;
    /**
     * Line limit used when the description is expanded; toggleDetailMore reads it, and it is 0
     * unless set outside the methods shown here.
     */
    int collapsedMaxLines = 0;
    
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; buyNow uses the
     * literal 3, which shares REQUEST_CART's branch.
     */
    private final int REQUEST_ADD_TO_CART = 1;
    private final int REQUEST_CART = 2;
    
    
    boolean isRefreshing = false;
    /**
     * 查看详情中的更多按钮
     */
    private void toggleDetailMore() {
    	// Returns while data is still loading, and also when the more icon is GONE, so the
    	// description keeps its current line limit.
    	if (!dataLoaded)
    		return;
    	if (detailMoreIcon.getVisibility() == View.GONE) 
    		return;
    	detailExpanded = !detailExpanded;
    	if(detailExpanded){
    		detailMoreIcon.setImageResource(R.drawable.shop_more_close);
    		descriptionText.setMaxLines(collapsedMaxLines);
    	}else{
    		detailMoreIcon.setImageResource(R.drawable.shop_more_open);
    		descriptionText.setMaxLines(2);
    	}
    }
    
    /**
     * 记录当前选中的商品.
     */
    private void recordGoods(int index) {
    	if (!dataLoaded)
    		return;
    	// The index argument is not used; buildCartItem picks the option from the selectedIndex
    	// field, so callers must set that field first.
    	HashMap goods = buildCartItem();
    	GoodsCache.getInstance().setTempGoods(goods);
    }
    
    /**
     * 查看商品详情
     */
    private void openDetail() {
    	if (!dataLoaded)
    		return;
    	// Stores the current selection in GoodsCache's temp slot before leaving the page; the
    	// detail text itself travels as an intent extra, with "" when the key is missing.
    	recordGoods(selectedIndex);
    	Intent intent = new Intent(this, ShoppingGoodsDetailActivity.class);
    	HashMap normalInfo = (HashMap)goodsData.get(GoodsInfoKeys.normalInfoKey);
    	String detailInfo = "";
    	if (normalInfo.containsKey(GoodsInfoKeys.goodsDetailKey)) {
    		detailInfo = (String)normalInfo.get(GoodsInfoKeys.goodsDetailKey);
    	}
    	intent.putExtra(GoodsInfoKeys.goodsDetailKey, detailInfo);
    	startActivity(intent);
    }
    
    /**
     * 查看评论列表
     */
    private void openComments() {
    	if (!dataLoaded)
    		return;
    	Intent intent = new Intent(this, ShoppCommentListActivity.class);
    	intent.putExtra("GoodsUniqueCode", goodsUniqueCode);
    	// getText returns a CharSequence, so the name goes into the extra as a CharSequence, not a
    	// String.
    	intent.putExtra("Name", nameText.getText());
    	startActivity(intent);
    }
    
    /**
     * Passed to every HeadImageView built in buildImagePages, so all pager images report back
     * through this one handler.
     */
    Handler handler = new GoodsInfoHandler(this);
    
    /**
     * 构建用于加入购物车的项目.
     */
    private HashMap buildCartItem() {
    	HashMap result = new HashMap();
    	// Shallow copy of the base info map, so later edits to the cart item do not write into
    	// goodsData's own map.
    	HashMap goodsInfo = new HashMap((HashMap)goodsData.get(GoodsInfoKeys.normalInfoKey));
    	result.put(GoodsInfoKeys.normalInfoKey, goodsInfo);
    	
    	ArrayList extendInfos = (ArrayList)goodsData.get(GoodsInfoKeys.extendInfosKey);
    	// Only the chosen option's map is attached; with no extendInfos key the item carries base
    	// info only. The item always starts with an order amount of 1 and status "0".
    	if (goodsData.containsKey(GoodsInfoKeys.extendInfosKey)) {
    		result.put(GoodsInfoKeys.extendInfosKey, extendInfos.get(selectedIndex));
    	}
    	result.put(GoodsInfoKeys.goodsOrderAmtKey, 1);
    	result.put("status", "0");
        // 补齐购物车中必须字段.
        result.put("goodsPhotoUrl", " ");
        result.put("goodsPhotoContent", " ");
        return result;
    }
       
    /**
     * 加入购物车.
     */
    private void addToCart() {
    	if (!dataLoaded)
    		return;
    	HashMap goods = buildCartItem();
    	// addGoods returning -1 shows the "added successfully" toast, and any other value shows
    	// "already in cart"; in both cases the badge is recounted.
    	int result = GoodsCache.getInstance().addGoods(goods);
    	if(result==-1){
    		Toast.makeText(this, "成功添加商品到购物车！", Toast.LENGTH_LONG).show();
    	}else{
    		Toast.makeText(this, "商品已添加到购物车！", Toast.LENGTH_LONG).show();
    	}
    	
        // 更新购物车中的商品数量显示.
        refreshCartBadge();
    }
    
    private void buyNow() {
    	if (!dataLoaded)
    		return;
    	recordGoods(selectedIndex);
    	
    	// Goes straight to the cart screen with type 3 and request code 3; onActivityResult
    	// handles that result the same way as REQUEST_CART.
    	Intent intent = new Intent(this, ShoppingBuyCarActivity.class);
    	intent.putExtra("type", 3);
    	startActivityForResult(intent, 3);
    }
    
    /**
     * 刷新购物车里的数量显示.
     */
    private void refreshCartBadge() {
    	// The badge counts GoodsCache.getSelectable(2), while openCart checks getList(2); with 0
    	// items the badge layout is hidden, otherwise it shows the count, e.g. 3 items gives "3".
    	ArrayList carGoods = GoodsCache.getInstance().getSelectable(2);
    	int number = carGoods.size();
    	if (0 == number) {
    		buyCarNumberLayout.setVisibility(View.GONE);
    	} else {
    		buyCarNumberLayout.setVisibility(View.VISIBLE);
    		buyCarNumberText.setText(String.valueOf(number));
    	}
    }
       
    /**
     * 打开购物车
     */
    private void openCart() {
    	if (!dataLoaded)
    		return;
    	ArrayList carGoods = GoodsCache.getInstance().getList(2);
    	// An empty cart only shows a toast and does not open the cart screen.
    	if (0 == carGoods.size()) {
    		Toast.makeText(getApplication(), "购物车没有商品！", Toast.LENGTH_LONG).show();
    	} else {
	    	Intent intent = new Intent(this, ShoppingBuyCarActivity.class);
	    	intent.putExtra("type", 2);
	    	startActivityForResult(intent, REQUEST_CART);
    	}
    }
    
    /**
     * 从远程服务器读取商品信息.
     */
    final void loadGoodsDetail() {
    	// Blocking network call, so it must run off the UI thread. The code is URL-encoded, and
    	// the tick parameter makes every request URL unique so a cached reply is not reused.
    	String url = "http://app.shop-host.example/GoodsInfo_getGoodsDetailInfo.do?goodsUniqueCode=" + encodeQueryValue(goodsUniqueCode);
    	url = url + "&tick=" + System.currentTimeMillis();
    	HttpGet getRequest = new HttpGet(url);
    	Log.v(logTag, "url=" + url);
    	
    	try {
    		HttpResponse response = MyApplication.httpClient.execute(getRequest);
    		int statusCode = response.getStatusLine().getStatusCode();
    		
    		// A non-200 status returns without touching goodsData, so the caller has to judge
    		// success from the map's contents.
    		if (statusCode != 200)
    			return;
    		String resultString = EntityUtils.toString(response.getEntity());
    		JSONObject jsonObject = new JSONObject(resultString);
    		// getString throws if any of these keys is missing; the outer catch then skips the put
    		// below, and goodsData keeps no new base info.
    		HashMap normalInfo = new HashMap();
    		normalInfo.put(GoodsInfoKeys.goodsUniqueCodeKey, jsonObject.getString(GoodsInfoKeys.goodsUniqueCodeKey));
    		normalInfo.put(GoodsInfoKeys.goodsNameKey, jsonObject.getString(GoodsInfoKeys.goodsNameKey));
    		normalInfo.put(GoodsInfoKeys.providerCodeKey, jsonObject.getString(GoodsInfoKeys.providerCodeKey));
    		normalInfo.put(GoodsInfoKeys.providerNameKey, jsonObject.getString(GoodsInfoKeys.providerNameKey));
    		normalInfo.put(GoodsInfoKeys.providerByNameKey, jsonObject.getString(GoodsInfoKeys.providerByNameKey));
    		normalInfo.put(GoodsInfoKeys.goodsPhotoFileKey, jsonObject.getString(GoodsInfoKeys.goodsPhotoFileKey));
    		normalInfo.put(GoodsInfoKeys.goodsPhotoPathKey, jsonObject.getString(GoodsInfoKeys.goodsPhotoPathKey));
    		normalInfo.put(GoodsInfoKeys.goodsDescKey, jsonObject.getString(GoodsInfoKeys.goodsDescKey));
    		normalInfo.put(GoodsInfoKeys.noFreeAreaNameKey, jsonObject.getString(GoodsInfoKeys.noFreeAreaNameKey));
    		normalInfo.put(GoodsInfoKeys.noSendAreaNameKey, jsonObject.getString(GoodsInfoKeys.noSendAreaNameKey));
    		normalInfo.put(GoodsInfoKeys.goodsOriginKey, jsonObject.getString(GoodsInfoKeys.goodsOriginKey));
    		normalInfo.put(GoodsInfoKeys.goodsFactoryKey, jsonObject.getString(GoodsInfoKeys.goodsFactoryKey));
    		normalInfo.put(GoodsInfoKeys.goodsDetailKey, jsonObject.getString(GoodsInfoKeys.goodsDetailKey));
    		normalInfo.put(GoodsInfoKeys.goodsFreightFreePriceKey, jsonObject.getString(GoodsInfoKeys.goodsFreightFreePriceKey));
    		normalInfo.put(GoodsInfoKeys.goodsFreightPriceKey, jsonObject.getString(GoodsInfoKeys.goodsFreightPriceKey));
    		goodsData.put(GoodsInfoKeys.normalInfoKey, normalInfo);
    		
    		// The option array is optional: if it is missing or fails to parse, the base info
    		// stays stored and extendInfosKey is simply not written.
    		try {
    			JSONArray jsonArray = jsonObject.getJSONArray(GoodsInfoKeys.extendInfosKey);
    			ArrayList extendInfoList = parseProductList(jsonArray);
    			if (extendInfoList != null)
    				goodsData.put(GoodsInfoKeys.extendInfosKey, extendInfoList);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	
    }
    
    /**
     * String.valueOf turns a null code into the text "null" before encoding. UTF-8 is always
     * supported, so the "" fallback is only a formality for the checked exception.
     */
    private static String encodeQueryValue(String value) {
    	try {
    		return URLEncoder.encode(String.valueOf(value), "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		return "";
    	}
    }
    
    /**
     * Touches views, so it must run on the UI thread after loadGoodsDetail has filled normalInfo;
     * a missing normalInfo would fail at the first get.
     */
    final void populateViews() {
    	// 商品基本信息
    	HashMap baseInfo = (HashMap)goodsData.get(GoodsInfoKeys.normalInfoKey);
    	String goodsName = (String)baseInfo.get(GoodsInfoKeys.goodsNameKey);
    	nameText.setText(goodsName);
    	
    	String goodsDesc = (String)baseInfo.get(GoodsInfoKeys.goodsDescKey);
    	descriptionText.setText(goodsDesc);
    	
    	buildImagePages();
    	updateFreightText(baseInfo);
    	
    	// A new adapter is built on every call, so a refresh replaces the list; it may receive
    	// null when goodsData has no extendInfos.
    	goodsListAdapter = new GoodsInfoAdapter(
    			(ArrayList)goodsData.get(GoodsInfoKeys.extendInfosKey), 
    			this);
    	goodsListView.setAdapter(goodsListAdapter);
        goodsListAdapter.notifyDataSetChanged();
        
        // Deferred to a later message on the UI thread so the runnable works with the description
        // text set above.
        descriptionText.post(new GoodsInfoLineCountRunnable(this));
    }
    
    /**
     * Builds the shipping note. For example, a threshold of "99", a no-free-shipping area "X" and
     * an empty no-delivery area give "满99元包邮 (不包邮地区:X)". A threshold that parses to 0 skips the
     * whole first part, and parseDouble throws on a non-numeric string.
     */
    private void updateFreightText(HashMap baseInfo) {
    	String result = "";
		String freeFreightPrice = (String)baseInfo.get(GoodsInfoKeys.goodsFreightFreePriceKey);
		double freeFreightPriceFloat = Double.parseDouble(freeFreightPrice);
		if (freeFreightPriceFloat != 0) {
			result = result + "满" + freeFreightPrice + "元包邮";
			
			String noFreeAreaName = (String)baseInfo.get(GoodsInfoKeys.noFreeAreaNameKey);
			if (!noFreeAreaName.isEmpty()) {
				result = result + " (不包邮地区:" + noFreeAreaName + ")";
			}
	    }
		
		String noSendAreaName = (String)baseInfo.get(GoodsInfoKeys.noSendAreaNameKey);
		if (!noSendAreaName.isEmpty()) {
			result = result + "(不送货地区:" + noSendAreaName + ")";
		}
		// An empty note hides the footer row; nothing in this method makes it visible again.
		if (result.isEmpty()) {
			freeFreightLayout.setVisibility(View.GONE);
		} else {
			freeFreightText.setText(result);
		}
    }
    
    /**
     * index must lie inside imagePages, which has one entry per option, or a single entry when
     * there are no options; a fresh pager adapter is built from that page's views.
     */
    private void showImagePage(int index) {
    	ArrayList pageInfo = (ArrayList)imagePages.get(index);
    	imagePagerAdapter = new ViewListPagerAdapter(pageInfo);
    	imagePager.setAdapter(imagePagerAdapter);
    	imagePagerAdapter.notifyDataSetChanged();
    }
    
    /**
     * 上边的大图区.
     */
    private void buildImagePages() {
    	HashMap baseInfo = (HashMap)goodsData.get(GoodsInfoKeys.normalInfoKey);
    	imagePages = new ArrayList();
    	// For each option the page uses the option's own photos, falls back to the main goods
    	// photos, and as a last resort uses one HeadImageView with an empty URL, so every option
    	// always gets a non-empty page.
    	if (goodsData.containsKey(GoodsInfoKeys.extendInfosKey)) {
    		ArrayList extendInfoList = (ArrayList)goodsData.get(GoodsInfoKeys.extendInfosKey);
    		for(int i = 0; i<extendInfoList.size(); i++) {
    			ArrayList pageInfoList = new ArrayList();
    			
    			if (((HashMap)extendInfoList.get(i)).containsKey(GoodsInfoKeys.extendPhotoPathKey) 
    					&& ((HashMap)extendInfoList.get(i)).containsKey(GoodsInfoKeys.extendPhotoFileKey)) {
    				String photoPath =(String)((HashMap)extendInfoList.get(i)).get(GoodsInfoKeys.extendPhotoPathKey);
    				// Each entry returned by splitCommaList is appended to photoPath to form one
    				// image URL, and j is that image's position within the page.
    				ArrayList photoFileList = GoodsInfoKeys.splitCommaList(
    						(String)((HashMap)extendInfoList.get(i)).get(GoodsInfoKeys.extendPhotoFileKey));
    				for (int j = 0; j < photoFileList.size(); j++) {
						HeadImageView headImageView = new HeadImageView(this,
										photoPath + (String)photoFileList.get(j), 
										j, 2,
										handler);
						pageInfoList.add(headImageView);
					}
    			} else if ((baseInfo.containsKey(GoodsInfoKeys.goodsPhotoPathKey)
    					&& baseInfo.containsKey(GoodsInfoKeys.goodsPhotoFileKey))) {
    				String photoPath =(String)baseInfo.get(GoodsInfoKeys.goodsPhotoPathKey);
    				ArrayList photoFileList = GoodsInfoKeys.splitCommaList(
    						(String)baseInfo.get(GoodsInfoKeys.goodsPhotoFileKey));
    				for (int j = 0; j < photoFileList.size(); j++) {
						HeadImageView headImageView = new HeadImageView(this,
										photoPath + (String)photoFileList.get(j), 
										j, 2,
										handler);
						pageInfoList.add(headImageView);
					}    			     							
    			} else {
    				pageInfoList.add(
    						new HeadImageView(this, "", 0, 
    								2, 
    								handler));
    			}
    			
    			imagePages.add(pageInfoList);
    		}
    	} else if (baseInfo.containsKey(GoodsInfoKeys.goodsPhotoPathKey)
				&& baseInfo.containsKey(GoodsInfoKeys.goodsPhotoFileKey)) {
    		// 使用baseInfo中的商品主图填充
    		String photoPath =(String)baseInfo.get(GoodsInfoKeys.goodsPhotoPathKey);
			ArrayList photoFileList = GoodsInfoKeys.splitCommaList(
					(String)baseInfo.get(GoodsInfoKeys.goodsPhotoFileKey));   
			ArrayList pageInfoList = new ArrayList();
			for (int j = 0; j < photoFileList.size(); j++) {
				HeadImageView headImageView = new HeadImageView(this,
								photoPath + (String)photoFileList.get(j), 
								j, 2,
								handler);
				pageInfoList.add(headImageView);
			}  
			imagePages.add(pageInfoList);
    	} else {
    		ArrayList pageInfoList = new ArrayList();
    		pageInfoList.add(
					new HeadImageView(this, "", 0, 
							2, 
							handler));
    		imagePages.add(pageInfoList);
    	}
    	
    	// selectedIndex is 0 after initViews, which is always in range here because every branch
    	// above adds at least one page.
    	showImagePage(selectedIndex);
    }
    
    /**
     * 从json对象中获取子商品信息列表.
     */
    private ArrayList parseProductList(JSONArray jsonArray) {
    	ArrayList result = new ArrayList();
    	try {
			// Every field is read with getString, so the first object missing a field, or an
			// element that is not a JSONObject, ends the loop; options parsed before it are still
			// returned.
			for (int i=0; i<jsonArray.length(); i++) {
				JSONObject productInfo = (JSONObject)jsonArray.opt(i);
	        	HashMap infoMap = new HashMap();
	        	
	        	infoMap.put(GoodsInfoKeys.goodsExtendIdKey, productInfo.getString(GoodsInfoKeys.goodsExtendIdKey));
	        	infoMap.put(GoodsInfoKeys.goodsExtendCodeKey, productInfo.getString(GoodsInfoKeys.goodsExtendCodeKey));
	        	infoMap.put(GoodsInfoKeys.goodsDiscountPriceKey, productInfo.getString(GoodsInfoKeys.goodsDiscountPriceKey));
	        	infoMap.put(GoodsInfoKeys.goodsMarketPriceKey, productInfo.getString(GoodsInfoKeys.goodsMarketPriceKey));
	        	infoMap.put(GoodsInfoKeys.goodsInventoryKey, productInfo.getString(GoodsInfoKeys.goodsInventoryKey));
	        	infoMap.put(GoodsInfoKeys.goodsNormsKey, productInfo.getString(GoodsInfoKeys.goodsNormsKey));
	        	infoMap.put(GoodsInfoKeys.extendPhotoPathKey, productInfo.getString(GoodsInfoKeys.extendPhotoPathKey));
	        	infoMap.put(GoodsInfoKeys.extendPhotoFileKey, productInfo.getString(GoodsInfoKeys.extendPhotoFileKey));
	        	// A missing or malformed attribute array leaves attributeInfosKey out of that
	        	// option's map and does not drop the option.
	        	try {
	        		JSONArray options = productInfo.getJSONArray(GoodsInfoKeys.attributeInfosKey);
	        		ArrayList attributeInfos = parseOptionList(options);
	        		infoMap.put(GoodsInfoKeys.attributeInfosKey, attributeInfos);
	        	} catch (Exception e) {
	        		// 属性列表可以不存在
	        	}
	        	result.add(infoMap);
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * 从json对象中获取扩展属性.
     */
    private ArrayList parseOptionList(JSONArray jsonArray) {
    	// Same partial-result rule as parseProductList: an error stops the loop but keeps the
    	// attributes already added.
    	ArrayList result = new ArrayList();
    	try {
    		for (int i=0; i<jsonArray.length(); i++) {
        		JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
        		HashMap optionInfo = new HashMap();
        		optionInfo.put(GoodsInfoKeys.goodsAttributeIdKey, jsonObject.getString(GoodsInfoKeys.goodsAttributeIdKey));
        		optionInfo.put(GoodsInfoKeys.goodsAttributeNameKey, jsonObject.getString(GoodsInfoKeys.goodsAttributeNameKey));
        		optionInfo.put(GoodsInfoKeys.goodsAttributeValueKey, jsonObject.getString(GoodsInfoKeys.goodsAttributeValueKey));
        		result.add(optionInfo);
        	}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    private void initHeadView() {
    	headView = LayoutInflater.from(this).inflate(R.layout.shop_info_image_head, null);
        findHeadViews();
        // Added as a non-selectable header before any adapter is set, so it sits at list position
        // 0 and never reaches onItemClick.
        goodsListView.addHeaderView(headView, null, false);
    }
    
    
    /** 底部 "查看详情/查看评论" */
    private void initFootView() { 
    	// The freight row and the detail and comment buttons live in this footer, so
    	// updateFreightText and the click wiring depend on it being inflated first.
    	footView = LayoutInflater.from(this).inflate(R.layout.shop_info_foot, null);  
    	
    	freeFreightLayout = (LinearLayout) footView.findViewById(R.id.layoutFreeFreight);
    	freeFreightText = (TextView) footView.findViewById(R.id.textFreeFreight);
		detailLayout = (LinearLayout) footView.findViewById(R.id.detail_layout); 
		commentLayout = (LinearLayout) footView.findViewById(R.id.comment_layout);
		
		goodsListView.addFooterView(footView, null, false);
		// The footer starts hidden, so its detail and comment buttons stay out of view until
		// something makes it visible.
		footView.setVisibility(View.GONE);
    }
    
    private void findHeadViews() {
    	imagePager = (ViewPager) headView.findViewById(R.id.msg_viewPager);
        detailMoreLayout = (LinearLayout) headView.findViewById(R.id.detail_more_layout);
        detailMoreIcon = (ImageView) headView.findViewById(R.id.shop_detail_more);
        nameText = (TextView) headView.findViewById(R.id.textView1);
        descriptionText = (TextView) headView.findViewById(R.id.textView2);
    }
       
    private void initViews() {
    	// Resets the selection and the loaded flag before anything else, so every action handler
    	// ignores clicks until a load finishes.
    	selectedIndex = 0;
    	dataLoaded = false;
    	
    	refreshableView=(RefreshableView)findViewById(R.id.refreshable_view);
    	backIcon = (ImageView) findViewById(R.id.icon_back);
    	buyCarLayout = (LinearLayout) findViewById(R.id.buycar);
        joinCarLayout = (LinearLayout) findViewById(R.id.joincar);
        buyNowLayout = (LinearLayout) findViewById(R.id.buyatonce);
        buyCarNumberLayout = (RelativeLayout) findViewById(R.id.buy_car_number);
        goodsListView = (ListView) findViewById(R.id.listView1);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        progressLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);
        buyCarNumberText = (TextView) findViewById(R.id.buy_car_number_text);
        
        // The header must be inflated before listeners are wired, because detailMoreLayout and
        // descriptionText come from it.
        initHeadView();
        initFootView();
    	
        backIcon.setOnClickListener(this);
    	buyCarLayout.setOnClickListener(this);
        joinCarLayout.setOnClickListener(this);
        buyNowLayout.setOnClickListener(this);
        
        goodsListView.setOnItemClickListener(this);
        detailLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        detailMoreLayout.setOnClickListener(this);

        refreshableView.setOnRefreshListener(this);
        
        refreshCartBadge();        
        // Offline, the buy bar is hidden and no load starts; the user can retry with
        // pull-to-refresh. Online, the progress overlay shows while the task runs.
        if (!CommonUtils.isNetworkConnected(this)) {
    		Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
    		bottomLayout.setVisibility(View.GONE);
    	} else {
	        progressLayout.setVisibility(View.VISIBLE);
	        GoodsInfoLoadTask loadTask = new GoodsInfoLoadTask(this);
	        loadTask.execute();
        }
    }
    
    private boolean readIntentExtras() {
    	try {
    		// getStringExtra returns null for a missing extra instead of throwing, so in that case
    		// this still returns true and the null code is later sent as "null".
    		goodsUniqueCode = this.getIntent().getStringExtra("GoodsUniqueCode");
    		return true;
    	} catch (Exception e) {
    		return false;
    	}

    }
    
    private void handleAddCartResult(int resultCode, Intent data) {
    	switch (resultCode) {
    	// Only RESULT_OK shows the toast and refreshes the badge; any other result code is
    	// ignored.
    	case RESULT_OK:
    		Toast.makeText(this, "添加物品到购物车！", Toast.LENGTH_LONG).show();
    		refreshCartBadge();
    		break;
		default:
    		break;
    	}
    }

    /**
     * 购物车返回类型为0时关闭本页面, 否则刷新购物车数量.
     */
	@Override
	public void onActivityResult(int requestCode, 
			int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CART:
		case 3:
			if (RESULT_OK == resultCode) {
				// A missing "type" extra counts as 0, so the cart must send a non-zero type to
				// keep this page open. Type 0 passes RESULT_OK up the chain and closes this page
				// too.
				if (data.getIntExtra("type", 0) == 0) {
					setResult(RESULT_OK);
					finish();
					break;
				}
				refreshCartBadge();
			}
			break;
		case REQUEST_ADD_TO_CART:
			handleAddCartResult(resultCode, data);
			break;
		default:
			break;
		}
	}
	
	//refresh加载相关以下
	@Override
	public void onRefresh() {
		// While a load is already marked as running, only the refresh view is called and no second
		// task starts.
		if(isRefreshing){
			refreshableView.startRefresh();
		}else{
			try {
				if (!CommonUtils.isNetworkConnected(this)) {
					// runOnUiThread is used so the toast is shown on the UI thread whichever
					// thread calls onRefresh.
					runOnUiThread(new NetworkErrorToastRunnable(this));
					refreshableView.startRefresh();
				}else{
					//开始加载数据
					GoodsInfoLoadTask loadTask = new GoodsInfoLoadTask(this);
			        loadTask.execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.icon_back:
			// isRapidClick filters repeated taps on the buttons that open screens or finish the
			// page; the expand toggle and add-to-cart are not filtered.
			if(!CommonUtils.isRapidClick()){
				setResult(RESULT_OK);
	    		finish();
			}
    		break;
		case R.id.detail_layout:
			if(!CommonUtils.isRapidClick()){
				openDetail();
			}
			break;
		case R.id.comment_layout:
			if(!CommonUtils.isRapidClick()){
				openComments();
			}
			break;
		case R.id.detail_more_layout:
				toggleDetailMore();
			break;
		case R.id.buyatonce:
			if(!CommonUtils.isRapidClick()){
				buyNow();
			}
			break;
		case R.id.joincar:
				addToCart();
			break;
		case R.id.buycar:
			if(!CommonUtils.isRapidClick()){
				openCart();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_goods_info);
		// When reading the extras throws, the page closes before any view is touched.
		if(!readIntentExtras()) {
    		finish();
    		return;
    	}
		initViews();
	}
	
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		switch (adapterView.getId()) {
		case R.id.listView1:
			// Position 0 is the header, so the first option row (position 1) maps to index 0,
			// which matches both the extendInfos list and imagePages.
			selectedIndex = position - 1;
			goodsListAdapter.setSelectedIndex(selectedIndex);
			showImagePage(selectedIndex);
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key always reports RESULT_OK before closing, the same as the back
		// icon, and returns true so the system does not handle it again.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			setResult(RESULT_OK);
    		finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The page name here must match the one given to onPageStart in onResume so the analytics
		// library pairs the two events.
		MobclickAgent.onPageEnd("商品信息页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商品信息页面");
		MobclickAgent.onResume(this);
	}
}
