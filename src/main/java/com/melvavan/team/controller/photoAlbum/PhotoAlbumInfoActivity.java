/*
 * Shows one product's detail page. The header holds an image pager, the name and a collapsible
 * description, the list shows the purchasable specs, and the footer holds free-shipping text plus
 * links to details and comments. onCreate wires the views, then loadData shows a progress dialog
 * and starts PhotoAlbumInfoTask; fetchGoodsDetail fills goodsData from the server response and
 * updateView renders it. goodsData, specGroups and selectedIndex are the shared state: tapping a
 * spec row moves selectedIndex, which picks both the pager's image group and the spec sent with an
 * order. Order, detail, comment and description actions do nothing until dataLoaded is true.
 */
package com.melvavan.team.controller.photoAlbum;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.GoodsInfoAdapter;
import com.melvavan.team.controller.shopping_goods.HeadImageView;
import com.melvavan.team.controller.shopping_goods.ShoppCommentListActivity;
import com.melvavan.team.controller.shopping_goods.ShoppingGoodsDetailActivity;
import com.melvavan.team.controller.shopping_goods.ViewListPagerAdapter;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoAlbumInfoActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	ImageView detailMoreIcon;
	private TextView titleText,freeFreightText;
	TextView descriptionText;
	private LinearLayout freeFreightLayout,detailLayout,commentLayout;
	private ListView listView;
	private View headView;
	View footView;
	private GoodsInfoAdapter specAdapter;
	private ProgressDialog progressDialog;
	
	/**
	 * Product code used in the request URL and passed to the comment list; initViews replaces this
	 * empty default with the intent extra, which is null when the extra is absent.
	 */
	private String goodsUniqueCode = "";
	/**
	 * Description state; toggleDescription flips it and applies collapsedMaxLines when expanded
	 * and two lines when collapsed.
	 */
	boolean expanded = false;
	int collapsedMaxLines = 0;
	
	
	private ViewPager viewPager;
	/**
	 * One list of HeadImageView pages per spec, in the same order as the spec list, so
	 * selectedIndex addresses both; buildSpecGroups rebuilds it.
	 */
	private ArrayList specGroups;
	private ViewListPagerAdapter imageAdapter;
	private LinearLayout detailMoreLayout;
	/**
	 * Index of the chosen spec; it starts at 0, so the first group shows and the first spec is
	 * ordered until a row is tapped.
	 */
	private int selectedIndex = 0;
	
	/**
	 * Checked by every user action that reads goodsData, so taps made before the data arrives are
	 * ignored.
	 */
	boolean dataLoaded = false;
	/**
	 * Holds normalInfoKey, plus extendInfosKey only when specs were parsed.
	 */
	HashMap goodsData = new HashMap();//冰箱贴获取的信息  类型：HashMap  key:主属性  value：冰箱贴信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_info);
		// initViews must run before loadData: it reads the product code the request URL needs and
		// creates the views that the later update fills.
		initViews();
		loadData();
		
	}
	
	/**
	 *parseProducts(解析获取到的冰箱贴信息,存储到链表ArrayList中返回)
	 *  @param array  冰箱贴属性
	 *   @return ArrayList  解析后存放的容器
	 */
	private ArrayList parseProducts(JSONArray array){
		// Each element becomes a HashMap holding the eight spec fields as strings. An element that
		// is not a JSON object, or that lacks any of those keys, throws inside the try and is
		// printed and skipped, so the result can be shorter than the array. For example, three
		// elements where the second lacks the inventory key yield a list of two.
		ArrayList list = new ArrayList();
		for(int i=0; i<array.length(); i++){
			try{
				JSONObject jsonObj = (JSONObject)array.opt(i);
				HashMap entity = new HashMap();
				entity.put(GoodsInfoKeys.goodsExtendCodeKey, jsonObj.getString(GoodsInfoKeys.goodsExtendCodeKey));
				entity.put(GoodsInfoKeys.goodsNormsKey, jsonObj.getString(GoodsInfoKeys.goodsNormsKey));
				entity.put(GoodsInfoKeys.goodsDiscountPriceKey, jsonObj.getString(GoodsInfoKeys.goodsDiscountPriceKey));
				entity.put(GoodsInfoKeys.goodsInventoryKey, jsonObj.getString(GoodsInfoKeys.goodsInventoryKey));
				entity.put(GoodsInfoKeys.SPEC_DESCRIPTION, jsonObj.getString(GoodsInfoKeys.SPEC_DESCRIPTION));
				entity.put(GoodsInfoKeys.SPEC_TYPE, jsonObj.getString(GoodsInfoKeys.SPEC_TYPE));
				entity.put(GoodsInfoKeys.extendPhotoPathKey, jsonObj.getString(GoodsInfoKeys.extendPhotoPathKey));
				entity.put(GoodsInfoKeys.extendPhotoFileKey, jsonObj.getString(GoodsInfoKeys.extendPhotoFileKey));
				
				try{
					// Options are optional. A missing or malformed option array only drops
					// attributeInfosKey from this spec.
					ArrayList subSpecs = parseSubItems(jsonObj.getJSONArray(GoodsInfoKeys.attributeInfosKey));
					entity.put(GoodsInfoKeys.attributeInfosKey, subSpecs);
				}
				catch(Exception ex){
					//子属性可以缺省
				}
				
				list.add(entity);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * showSpecGroup(展示产品组,关联Activity)
	 * @param index 列表索引
	 */
	private void showSpecGroup(int index){
		// A new adapter replaces the pager contents with the chosen group's pages; index must fall
		// within specGroups, which buildSpecGroups always fills with at least one group.
		imageAdapter = new ViewListPagerAdapter((ArrayList)specGroups.get(index));
		viewPager.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * showFreeFreight(向页面中显示免费运费)
	 * @param map  属性值
	 */
	private void showFreeFreight(HashMap map){
		// The threshold arrives as a string, and a non-numeric value makes parseDouble throw out
		// of this method.
		String s = (String)map.get(GoodsInfoKeys.goodsFreightFreePriceKey);
		double iPrice = Double.parseDouble(s);
		// Zero means no threshold and hides the whole row. For example, "99" with an excluded area
		// "X" shows 满99元包邮 (不包邮地区:X), while "0" hides the row.
		if(iPrice != 0){
			s = "满" + s + "元包邮";
			String sLoc = (String)(map.get(GoodsInfoKeys.noFreeAreaNameKey));
			if(!sLoc.isEmpty()){
				s += " (不包邮地区:" + sLoc + ")";
			}
			freeFreightText.setText(s);
		}
		else{
			freeFreightLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * parseSubItems(解析子属性)
	 * @param array 初始的子属性
	 * @return ArrayList 解析后存放的新链表
	 */
	private ArrayList parseSubItems(JSONArray array){
		ArrayList list = new ArrayList();
		// One try wraps the whole loop, so the first bad element stops parsing and the items read
		// before it are returned. For example, with three options where the second lacks the name
		// key, the list holds only the first.
		try{
			for(int i=0; i<array.length(); i++){
				JSONObject jsonObj = (JSONObject)array.opt(i);
				HashMap entity = new HashMap();
				entity.put(GoodsInfoKeys.goodsAttributeIdKey, jsonObj.getString(GoodsInfoKeys.goodsAttributeIdKey));
				entity.put(GoodsInfoKeys.goodsAttributeNameKey, jsonObj.getString(GoodsInfoKeys.goodsAttributeNameKey));
				entity.put(GoodsInfoKeys.goodsAttributeValueKey, jsonObj.getString(GoodsInfoKeys.goodsAttributeValueKey));
				list.add(entity);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}
	
	/**
	 * initViews(初始化Activity中的各种View以及我们要联系的产品Code---GoodsUniqueCode)
	 */
	private void initViews(){
		goodsUniqueCode = getIntent().getStringExtra("GoodsUniqueCode");
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.layout_submit).setOnClickListener(this);
		listView = (ListView)findViewById(R.id.listView1);
		// Header and footer are added before any adapter is set, which older ListView versions
		// require.
		initHeader();
		initFooter();
		listView.setOnItemClickListener(this);
		detailLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		detailMoreLayout.setOnClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		switch(parent.getId()){
		case R.id.listView1:
			// The header occupies list position 0, so row positions run one ahead of spec indexes:
			// tapping position 1 selects spec 0.
			selectedIndex = position - 1;
			// The adapter marks the row and the pager switches to that spec's images;
			// buildOrderData later reads the same index.
			specAdapter.setSelectedIndex(selectedIndex);
			showSpecGroup(selectedIndex);
			break;
		}
		
	}
	
	
	
	/**
	 * initHeader(初始化头部View)
	 */
	private void initHeader(){
		headView = LayoutInflater.from(this).inflate(R.layout.shop_info_image_head, null);
		initHeaderViews();
		// Added as non-selectable, so taps on the header never reach onItemClick.
		listView.addHeaderView(headView, null, false);
	}
	
	/**
	 * loadData(Activity加载联网信息)
	 */
	private void loadData(){
		// Without a connection only a toast appears; the page stays empty and dataLoaded is left
		// unchanged.
		if(CommonUtils.isNetworkConnected(this)){
			showProgress();
			new PhotoAlbumInfoTask(this).execute();
		}
		else{
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 *initHeaderViews(将各种数据控件与具体的View视图相关联)
	 */
	private void initHeaderViews(){
		viewPager = (ViewPager)headView.findViewById(R.id.msg_viewPager);
		detailMoreLayout = (LinearLayout)headView.findViewById(R.id.detail_more_layout);
		detailMoreIcon = (ImageView)headView.findViewById(R.id.shop_detail_more);
		titleText = (TextView)headView.findViewById(R.id.textView1);
		descriptionText = (TextView)headView.findViewById(R.id.textView2);
	}
	
	private void initFooter(){
		footView = LayoutInflater.from(this).inflate(R.layout.shop_info_foot, null);
		freeFreightLayout = (LinearLayout)footView.findViewById(R.id.layoutFreeFreight);
		freeFreightText = (TextView)footView.findViewById(R.id.textFreeFreight);
		detailLayout = (LinearLayout)footView.findViewById(R.id.detail_layout);
		commentLayout = (LinearLayout)footView.findViewById(R.id.comment_layout);
		// Like the header, the footer is added as non-selectable; it starts hidden.
		listView.addFooterView(footView, null, false);
		footView.setVisibility(View.GONE);
	}
	
	
	/**
	 * submitOrder(初始化一个订单数据)
	 */
	private void submitOrder(){
		if(dataLoaded){
			Intent intent = new Intent(this, PhotoAlbumOrderActivity.class);
			// HashMap is Serializable, so the order data travels as a serializable extra.
			intent.putExtra("data", buildOrderData());
			startActivity(intent);
		}
	}
	
	/**
	 * buildOrderData(构建订单数据)
	 * @return HashMap 包含点击冰箱贴的主属性以及它的具体信息
	 */
	private HashMap buildOrderData(){
		HashMap data = new HashMap();
		HashMap goods = (HashMap)goodsData.get(GoodsInfoKeys.normalInfoKey);
		// Shallow copy: the order gets its own map of the basic fields, but the string values are
		// shared.
		HashMap goodsToSave = new HashMap(goods);
		data.put(GoodsInfoKeys.normalInfoKey, goodsToSave);
		// With specs, only the one at selectedIndex is sent, not the whole list; without specs the
		// order carries the basic info alone.
		if(goodsData.containsKey(GoodsInfoKeys.extendInfosKey)){
			ArrayList specs = (ArrayList)goodsData.get(GoodsInfoKeys.extendInfosKey);
			data.put(GoodsInfoKeys.extendInfosKey, specs.get(selectedIndex));
		}
		return data;
	}
	
	/**
	 * toggleDescription(展开或收起冰箱贴的简介)
	 */
	private void toggleDescription(){
		// Acts only once data is loaded and while the more icon is visible; each tap alternates
		// between the two line limits.
		if(dataLoaded && detailMoreIcon.getVisibility() != View.GONE){
			expanded = !expanded;
			if(expanded){
				detailMoreIcon.setImageResource(R.drawable.shop_more_close);
				descriptionText.setMaxLines(collapsedMaxLines);
			}else{
				detailMoreIcon.setImageResource(R.drawable.shop_more_open);
				descriptionText.setMaxLines(2);
			}
		}
	}
	
	/**
	 * openGoodsDetail(打开冰箱贴详情)
	 */
	private void openGoodsDetail(){
		if(dataLoaded){
			Intent intent = new Intent(this, ShoppingGoodsDetailActivity.class);
			HashMap goods = (HashMap)goodsData.get(GoodsInfoKeys.normalInfoKey);
			String url = "";
			// When the detail key is absent, an empty string is sent rather than no extra.
			if(goods.containsKey(GoodsInfoKeys.goodsDetailKey)){
				url = (String)goods.get(GoodsInfoKeys.goodsDetailKey);
			}
			intent.putExtra(GoodsInfoKeys.goodsDetailKey, url);
			startActivity(intent);
		}
	}
	
	/**
	 * openComments(打开冰箱贴评论列表)
	 */
	private void openComments(){
		if(dataLoaded){
			Intent intent = new Intent(this, ShoppCommentListActivity.class);
			intent.putExtra("GoodsUniqueCode", goodsUniqueCode);
			// Passes the current title text, which updateView set to the product name.
			intent.putExtra("Name", titleText.getText());
			startActivity(intent);
		}
	}
	
	
	
	/**
	 * buildSpecGroups(构建产品组,每组为一个规格对应的图片列表)
	 */
	private void buildSpecGroups(){
		HashMap goodsBasicInfo = (HashMap)goodsData.get(GoodsInfoKeys.normalInfoKey);
		specGroups = new ArrayList();
		// Builds exactly one group per spec when specs exist and exactly one group otherwise, so
		// specGroups is never empty and its indexes line up with the spec list.
		if(goodsData.containsKey(GoodsInfoKeys.extendInfosKey)){//如果goodsData里包含所有的产品信息，那么按照具体的产品信息来构建产品组
			ArrayList specs = (ArrayList)goodsData.get(GoodsInfoKeys.extendInfosKey);
			for(int i=0; i<specs.size(); i++){
				ArrayList specGroup = new ArrayList();
				// A spec's own photo path and file list come first; otherwise it falls back to the
				// product's main photos, and with neither it gets one placeholder page with an
				// empty URL.
				if(((HashMap)specs.get(i)).containsKey(GoodsInfoKeys.extendPhotoPathKey) && ((HashMap)specs.get(i)).containsKey(GoodsInfoKeys.extendPhotoFileKey)){
					String prefix = (String)((HashMap)specs.get(i)).get(GoodsInfoKeys.extendPhotoPathKey);
					ArrayList subSpecs = GoodsInfoKeys.splitCommaList((String)((HashMap)specs.get(i)).get(GoodsInfoKeys.extendPhotoFileKey));
					for(int j=0; j<subSpecs.size(); j++){
						// Each page URL is the path prefix joined directly to one entry returned
						// by splitCommaList; j is that page's position in the group.
						specGroup.add(new HeadImageView(this, prefix + (String)subSpecs.get(j), j, 0,null));
					}
				}
				else if(goodsBasicInfo.containsKey(GoodsInfoKeys.goodsPhotoPathKey) && goodsBasicInfo.containsKey(GoodsInfoKeys.goodsPhotoFileKey)) {
					String prefix = (String)goodsBasicInfo.get(GoodsInfoKeys.goodsPhotoPathKey);
					ArrayList subSpecs = GoodsInfoKeys.splitCommaList((String)goodsBasicInfo.get(GoodsInfoKeys.goodsPhotoFileKey));
					for(int j=0; j<subSpecs.size(); j++){
						specGroup.add(new HeadImageView(this, prefix + (String)subSpecs.get(j), j, 0,null));
					}
				}
				else{
					specGroup.add(new HeadImageView(this, "", 0, 0,null));
				}
				specGroups.add(specGroup);
			}
		}
		else if(goodsBasicInfo.containsKey(GoodsInfoKeys.goodsPhotoPathKey) && goodsBasicInfo.containsKey(GoodsInfoKeys.goodsPhotoFileKey)) {
			String prefix = (String)goodsBasicInfo.get(GoodsInfoKeys.goodsPhotoPathKey);
			ArrayList subSpecs = GoodsInfoKeys.splitCommaList((String)goodsBasicInfo.get(GoodsInfoKeys.goodsPhotoFileKey));
			ArrayList specGroup = new ArrayList();
			for(int j=0; j<subSpecs.size(); j++){
				specGroup.add(new HeadImageView(this, prefix + (String)subSpecs.get(j), j, 0,null));
			}
			specGroups.add(specGroup);
		}
		else{
			ArrayList specGroup = new ArrayList();
			specGroup.add(new HeadImageView(this, "", 0, 0,null));
			specGroups.add(specGroup);
		}
		// Shows the group for the current selectedIndex, which is 0 on first load.
		showSpecGroup(selectedIndex);
	}
	
	
	@SuppressWarnings("unchecked")
	final void updateView(){
		// Sets views, so it must run on the UI thread, and it expects fetchGoodsDetail to have
		// stored normalInfoKey.
		HashMap goodsBasicInfo = (HashMap)goodsData.get(GoodsInfoKeys.normalInfoKey);
		
		//Name
		String name = (String)goodsBasicInfo.get(GoodsInfoKeys.goodsNameKey);
		titleText.setText(name);
		
		//Description
		String description = (String)goodsBasicInfo.get(GoodsInfoKeys.goodsDescKey);
		descriptionText.setText(description);
		
		//Images
		buildSpecGroups();
		
		//FreeShipping
		showFreeFreight(goodsBasicInfo);
		// The adapter gets the spec list, or null when the response had none.
		specAdapter = new GoodsInfoAdapter((ArrayList) goodsData.get(GoodsInfoKeys.extendInfosKey) , this);
		listView.setAdapter(specAdapter);
		specAdapter.notifyDataSetChanged();
		// post queues the runnable on the UI thread, so it runs after this method returns, once
		// the text set above can be laid out.
		descriptionText.post(new LineCountRunnable(this));
	}
	
	final void fetchGoodsDetail(){
		String url = "http://app.travelshop.example/GoodsInfo_getGoodsDetailInfo4RefrigeratorMagnet.do?goodsUniqueCode=" + goodsUniqueCode;
		// The current time in milliseconds is appended as tick, so every request URL differs.
		String tick = "&tick=" + System.currentTimeMillis();
		url += tick;
		HttpGet get = new HttpGet(url);
		HttpResponse response = null;
		try{
			// Blocking network I/O on the shared application client; Android forbids this on the
			// main thread.
			response = MyApplication.httpClient.execute(get);
			// Any status other than 200 leaves goodsData untouched.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String retStr = EntityUtils.toString(response.getEntity());
				JSONObject retObj = new JSONObject(retStr);
				HashMap goodsBasicInfo = new HashMap();
				// Each getString throws when its key is missing and jumps to the outer catch
				// before goodsData is written, so a partial basic-info map is never stored.
				goodsBasicInfo.put(GoodsInfoKeys.goodsUniqueCodeKey, retObj.getString(GoodsInfoKeys.goodsUniqueCodeKey));
				goodsBasicInfo.put(GoodsInfoKeys.goodsNameKey, retObj.getString(GoodsInfoKeys.goodsNameKey));
				goodsBasicInfo.put(GoodsInfoKeys.goodsDiscountPriceKey, retObj.getString(GoodsInfoKeys.goodsDiscountPriceKey));
				goodsBasicInfo.put(GoodsInfoKeys.GOODS_TYPE, retObj.getString(GoodsInfoKeys.GOODS_TYPE));
				goodsBasicInfo.put(GoodsInfoKeys.goodsPhotoFileKey, retObj.getString(GoodsInfoKeys.goodsPhotoFileKey));
				goodsBasicInfo.put(GoodsInfoKeys.goodsPhotoPathKey, retObj.getString(GoodsInfoKeys.goodsPhotoPathKey));
				goodsBasicInfo.put(GoodsInfoKeys.goodsDescKey, retObj.getString(GoodsInfoKeys.goodsDescKey));
				goodsBasicInfo.put(GoodsInfoKeys.noFreeAreaNameKey, retObj.getString(GoodsInfoKeys.noFreeAreaNameKey));
				goodsBasicInfo.put(GoodsInfoKeys.goodsInventoryKey, retObj.getString(GoodsInfoKeys.goodsInventoryKey));
				goodsBasicInfo.put(GoodsInfoKeys.GOODS_UNIT, retObj.getString(GoodsInfoKeys.GOODS_UNIT));
				goodsBasicInfo.put(GoodsInfoKeys.goodsDetailKey, retObj.getString(GoodsInfoKeys.goodsDetailKey));
				goodsBasicInfo.put(GoodsInfoKeys.goodsFreightFreePriceKey, retObj.getString(GoodsInfoKeys.goodsFreightFreePriceKey));
				goodsBasicInfo.put(GoodsInfoKeys.goodsFreightPriceKey, retObj.getString(GoodsInfoKeys.goodsFreightPriceKey));
				// Basic info is stored before specs are parsed, so a response without a usable
				// spec array still fills the page. In that case extendInfosKey stays absent, and
				// buildSpecGroups and buildOrderData check for that.
				goodsData.put(GoodsInfoKeys.normalInfoKey, goodsBasicInfo);
				
				try{
					ArrayList specs = parseProducts(retObj.getJSONArray(GoodsInfoKeys.extendInfosKey));
					// An empty or missing spec array leaves extendInfosKey absent rather than
					// storing an empty list.
					if(specs!=null && !specs.isEmpty()){
						goodsData.put(GoodsInfoKeys.extendInfosKey, specs);
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
		catch(Exception ex){
			// Network and JSON failures are only printed; goodsData then still lacks
			// normalInfoKey.
			ex.printStackTrace();
		}
	}

	public void showProgress(){
		// The dialog is built once and reused; being cancelable lets Back dismiss it.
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
	
	public void hideProgress(boolean destroy){
		if (progressDialog != null) {
			// cancel hides the dialog; with destroy the reference is also dropped, so the next
			// showProgress builds a new one.
			progressDialog.cancel();
			if(destroy){
				progressDialog = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each id matches a listener set in initViews.
		switch(v.getId()){
		case R.id.icon_back:
			this.finish();
			break;
		case R.id.layout_submit:
			submitOrder();
			break;
		case R.id.detail_layout:
			openGoodsDetail();
			break;
		case R.id.comment_layout:
			openComments();
			break;
		case R.id.detail_more_layout:
			toggleDescription();
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The page end is recorded before the session pause, mirroring onResume's
		// start-then-resume order; the page name must match the one used in onResume.
		MobclickAgent.onPageEnd("冰箱贴明细信息页面"); 
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("冰箱贴明细信息页面"); 
		MobclickAgent.onResume(this);
	}
}
