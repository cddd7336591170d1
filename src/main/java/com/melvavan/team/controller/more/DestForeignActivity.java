/*
 * Lets the user pick one or more foreign destinations from a list grouped under letter headers,
 * and returns them to the caller as comma-joined names and codes. onCreate restores the caller's
 * earlier selection, binds destListView and indexListView to adapters over items and indexItems,
 * shows a spinner and starts ForeignDestLoadTask. items mixes letter-header rows and destination
 * rows, which are told apart by their flag value. Selection is split between selectedItems, the
 * code and name pairs in pick order, and selectedMap, which maps each code to "true" or "false"; a
 * pair counts only while its code maps to "true". Rows with sub-entries open
 * StorageDestCityActivity, and its returned selection replaces the local one.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.adapter.LetterIndexAdapter;
import com.melvavan.team.adapter.StorageDestAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述: 国外目的地选择页面
 */
public class DestForeignActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**显示进度框**/
	private ProgressDialog progressDialog;
	
	/**目的地SHOW列表数据集合**/
	private ArrayList items = new ArrayList();
	
	/**目的地选中数据**/
	private ArrayList selectedItems = new ArrayList();
	
	/**字母索引数据**/
	private ArrayList indexItems = new ArrayList();
	
	/**记录是否是选中的数据**/
	private HashMap selectedMap = new HashMap();
	
	/**前端标题显示控件**/
	private TextView titleView;
	
	/**目的地listView**/
	private ListView destListView;
	
	/**字母索引listView**/
	private ListView indexListView;
	
	/**目的地Adapter适配器**/
	private StorageDestAdapter destAdapter;
	
	/**字母索引Adapter适配器**/
	private LetterIndexAdapter indexAdapter;
	
	/**是否是多城市模式**/
	private boolean multiSelect;
	
	/**已选城市显示控件**/
	private TextView selectedLabel;
	
	/**前端标题**/
	private String titleText = "";
	
	/**传入的城市地址名称**/
	private String destNames;
	
	/**传入的城市地址代码**/
	private String destCodes;
	
	/**请求代码**/
	private final int requestCode = 1;
	
	/**选中省份序号**/
	private int provincePosition = -1;  
	
	/**是否通过名称匹配**/
	boolean nameMatchMode = false;
	
	/** 程序生命周期 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews needs the layout set first. readIntentExtras runs before initViews so that
		// multiSelect, titleText and the restored selection exist when the header, the
		// selected-cities bar and the adapters are set up. The load task starts only after the
		// adapters exist.
		this.setContentView(R.layout.more_destination_mul);
		//初始化数据
		this.readIntentExtras();
		//初始化VIEW
		this.initViews();	
		//显示进度框
		this.showProgress();
		//异步加载目的地数据
		new ForeignDestLoadTask(DestForeignActivity.this).execute(new Void[0]);
	}
	
	/** 键盘事件监听**/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes without calling setResult, so the caller receives RESULT_CANCELED
		// with no data.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			this.finishWithResult(false);
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 返回键处理**/
	private void finishWithResult(boolean flag) {
		// Only a confirm (flag true) produces result data; otherwise the screen just closes with
		// the slide-out animation.
		if(flag){
			if(this.multiSelect){
					Intent data = new Intent();
					// Multi-select mode accepts an empty selection and then returns empty strings
					// for both extras.
					data.putExtra("DestName", joinSelectedNames(","));
					data.putExtra("DestCode",joinSelectedCodes());
					this.setResult(Activity.RESULT_OK,data);
			}else{
					//获取选中代码
					String strcode = joinSelectedCodes();
					// Single-select mode will not close with nothing chosen: it shows a toast and
					// returns before finish, so the screen stays open.
					if(strcode.isEmpty()){
						Toast.makeText(this.getApplication(), "地址不能为空!", Toast.LENGTH_LONG).show();
						return;
					}
					Intent data = new Intent();
					data.putExtra("DestName", joinSelectedNames(","));
					data.putExtra("DestCode",strcode );
					// provincePosition stays -1 unless a row was opened through openCityActivity.
					// In that case the name and code of that row are also returned as the
					// province.
					if(this.provincePosition!=-1){
						data.putExtra("ProvinceName",((HashMap) this.items.get(this.provincePosition)).get("DestName").toString());
						data.putExtra("ProvinceCode",((HashMap) this.items.get(this.provincePosition)).get("DestCode").toString());
					}
					this.setResult(Activity.RESULT_OK,data);
			}
		}
		this.finish();
		// Runs after finish so the closing transition slides the opposite way from the one
		// openCityActivity uses when entering a sub-page.
		super.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

	/** 读取页面传递数据 **/
	private void readIntentExtras() {
		// A missing selectMul extra means single-select; the string extras may be null, and
		// initViews and restoreSelection check for that.
		this.multiSelect = getIntent().getBooleanExtra("selectMul", false);
		this.destNames = getIntent().getStringExtra("destName");
		this.destCodes = getIntent().getStringExtra("destCode");
		this.titleText = getIntent().getStringExtra("title");
		// restoreSelection reads multiSelect, destNames and destCodes, so it must stay after the
		// reads above.
		this.restoreSelection();
	}

	/** 初始化VIEW **/
	private void initViews() {
		this.destListView = (ListView) findViewById(R.id.listView1);
		this.indexListView = (ListView) findViewById(R.id.listViewMenu);
		this.titleView = (TextView) findViewById(R.id.title);
		this.selectedLabel = (TextView) findViewById(R.id.textSelect);
		//取消、保存
		this.findViewById(R.id.back).setOnClickListener(this);
		this.findViewById(R.id.sure).setOnClickListener(this);
		//初始化主数据源及目的地监听
		this.destAdapter = new StorageDestAdapter(this, this.items, this.selectedMap);
		this.destListView.setAdapter(this.destAdapter);
		this.destListView.setOnItemClickListener(this);
		//初始化左侧字母列表及目的地监听
		this.indexAdapter = new LetterIndexAdapter(this, this.indexItems);
		this.indexListView.setDividerHeight(0);
		this.indexListView.setAdapter(this.indexAdapter);
		// Both lists share this activity as their item listener; onItemClick tells them apart by
		// view id.
		this.indexListView.setOnItemClickListener(this);
		//控件信息处理
		if(this.titleText!=null && !this.titleText.isEmpty()){
			this.titleView.setText(this.titleText);
		}
		// The selected-cities bar only matters when several destinations can be chosen, so it is
		// hidden in single-select mode.
		if(!this.multiSelect){
			this.findViewById(R.id.layoutSelect).setVisibility(View.GONE);
		}
		this.updateSelectedLabel();
	}

	/** 更改选中文字信息 **/
	private void updateSelectedLabel() {
		// Only multi-select mode has a visible label: the fixed prefix followed by the chosen
		// names joined with a full-width space.
		if(this.multiSelect){
			String destNames = "";
			if(this.multiSelect){
				destNames = "已选城市:";
				destNames += this.joinSelectedNames("　");
			}
			this.selectedLabel.setText(destNames);
		}
	}

	/** 设定选中代码值 **/
	private String joinSelectedCodes() {
		// Walks selectedItems in pick order and keeps only codes that map to "true", because
		// deselected pairs stay in the list marked "false". Example: selectedItems [A, B, C] with
		// selectedMap {A:"true", B:"false", C:"true"} yields "A,C"; a comma goes before every code
		// except the first.
		String totalCodes = "";
		//循环当前装好的数据源，记录数据
		for(int j=0;j<this.selectedItems.size();j++){
			String code = (String) ((HashMap) this.selectedItems.get(j)).get("DestCode");
			if(this.selectedMap.containsKey(code)){
				if("true".equals((String) this.selectedMap.get(code))){
					if(!totalCodes.isEmpty()){
						totalCodes += ",";
					}
					totalCodes += (String) ((HashMap) this.selectedItems.get(j)).get("DestCode");
				}
			}
		}
		return totalCodes;
	}

	/** 设定选中值显示 **/
	private String joinSelectedNames(String strLink) {
		// Uses the same filter and order as joinSelectedCodes but appends DestName with the
		// caller's separator, so the n-th name lines up with the n-th code.
		String totalValues = "";
		for(int j=0;j<this.selectedItems.size();j++){
			String code = (String) ((HashMap) this.selectedItems.get(j)).get("DestCode");
			if(this.selectedMap.containsKey(code)){
				if("true".equals((String) this.selectedMap.get(code))){
					if(!totalValues.isEmpty()){
						totalValues += strLink;
					}
					totalValues += (String) ((HashMap) this.selectedItems.get(j)).get("DestName");
				}
			}
		}
		return totalValues;
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.back :
				this.finishWithResult(false);
				break;
			case R.id.sure :
				this.finishWithResult(true);
				break;
		}
		
	}
		
	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		switch (adapter.getId()) {
			case R.id.listView1:
				//选中目的地
				this.selectDestItem(position);
				break;
			case R.id.listViewMenu:
				//向指定的索引移动
				this.scrollToLetter(position);
				break;
		}
	}

	/** 转到指定的索引移动 **/
	private void scrollToLetter(int position) {
		// idx is the position of the letter header inside items, stored as text by
		// buildLetterIndex; setSelection jumps the destination list to that header.
		int idx = Integer.parseInt((String)((HashMap) this.indexItems.get(position)).get("idx"));
		this.destListView.setSelection(idx);
	}

	/**  选中目的地 **/
	private void selectDestItem(int position) {
		// Letter-header rows have flag "letter" and are ignored here, so tapping a header does
		// nothing.
		if("dest".equals(((HashMap) this.items.get(position)).get("flag"))){
			//判断当前项是叶子节点还是枝结点
			if("0".equals(((HashMap) this.items.get(position)).get("DestNum"))){
				//记录选中的值 true   DestCode
				String code = (String) ((HashMap) this.items.get(position)).get("DestCode");
				// DestNum "0" marks a destination with no sub-entries, which is toggled here. A
				// code already mapped to "true" flips to "false" but stays in selectedItems. Any
				// other state selects the code; in single-select mode both collections are cleared
				// first, so at most one code is "true".
				if(this.selectedMap.containsKey(code)){
					if("true".equals((String) this.selectedMap.get(code))){
						this.selectedMap.put(code, "false");
					}else{
						if(!this.multiSelect){
							this.selectedItems.clear();
							this.selectedMap.clear();
						}
						HashMap map = new HashMap();
						map.put("DestCode",code);
						map.put("DestName",(String)((HashMap) this.items.get(position)).get("DestName"));
						// A code that was deselected earlier is still in selectedItems, so it is
						// appended only if missing, which keeps one pair per code.
						if(!this.containsSelectedCode(code)){
							this.selectedItems.add(map);
						}
						this.selectedMap.put(code, "true");
					}
				}else{
					if(!this.multiSelect){
						this.selectedItems.clear();
						this.selectedMap.clear();
					}
					HashMap map = new HashMap();
					map.put("DestCode",code);
					map.put("DestName",(String)((HashMap) this.items.get(position)).get("DestName"));
					this.selectedItems.add(map);
					this.selectedMap.put(code, "true");
				}
				this.destAdapter.notifyDataSetChanged();
			}else{
				//跳转到城市选择页面
				this.openCityActivity(position);
			}
		}
	}

	/** 是否已记录该目的地代码 **/
	private boolean containsSelectedCode(String code) {
		// Linear scan comparing DestCode; returns false for an empty list.
		for(int j=0;j<this.selectedItems.size();j++){
			if(code.equals(((HashMap) this.selectedItems.get(j)).get("DestCode"))){
				return true;
			}
		}
		return false;
	}

	/** 跳转到城市选择页面 **/
	private void openCityActivity(int position) {
		// Remembered so finishWithResult can return this row as the province once the sub-page
		// answers in single-select mode.
		this.provincePosition = position;
		Intent intent = new Intent(DestForeignActivity.this, StorageDestCityActivity.class);
		ArrayList citys = (ArrayList) ((HashMap) this.items.get(position)).get("city");
		String province = (String) ((HashMap) this.items.get(position)).get("DestName");
		intent.putExtra("data", citys);
		intent.putExtra("province", province);
		// The current selection is sent to the sub-page. onActivityResult then replaces the local
		// state with what the sub-page returns, rather than reading these objects back.
		intent.putExtra("selectMap",this.selectedMap);
		intent.putExtra("selectData",this.selectedItems);
		intent.putExtra("selectMul", this.multiSelect);
		// Only a result that carries this request code together with RESULT_OK is applied in
		// onActivityResult.
		startActivityForResult(intent, this.requestCode);
		DestForeignActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	} 
	
	
	/**
	 * 插入目的地
	 */
	private void insertItem(int idx, HashMap data){
		//若位置在列表范围内
		if (idx < this.items.size()) {
			//插入目的地
			this.items.add(idx, data);
		}else {
			//在末尾添加目的地
			this.items.add(data);
		}
	}
	
	/**
	 * 选中城市
	 */
	void addSelectedCity(String code, String name){
		//名称匹配模式
		if(this.nameMatchMode){
			// Does anything only when restoreSelection received names without codes. Each loaded
			// city whose name equals one of the comma-separated destNames is selected with its
			// real code. Example: destNames "Paris,Rome" and a call with ("R1", "Rome") adds
			// {Rome, R1} and marks R1 "true"; a name listed twice in destNames is added twice.
			String[] names = destNames.split(",");
			for(int i=0;i<names.length;i++){
				if(name.equals(names[i])){
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("DestName", name);
					map.put("DestCode", code);
					this.selectedItems.add(map);
					this.selectedMap.put(code, "true");
				}
			}
		}
	}
	
	/**
	 * 加载数据后自动按字母排序插入items
	 * @param list
	 */
	void insertSortedItems(ArrayList list) {
		//循环要插入的目的地
		for (int i = 0; i < list.size(); i++) {
			HashMap city = (HashMap) list.get(i);
			//DestEnglishName
			String englishName = city.get("DestEnglishName").toString().toUpperCase();
			// The grouping letter is the first character of the upper-cased English name, so
			// "brazil" files under "B". An empty English name makes substring throw.
			String letter = englishName.substring(0,1);
			//字母在目的地items中出现的位置
			boolean exist = false;
			int idx = 0;
			//若已经加载到items中
			if (this.items.size() != 0) {
				// Default for a letter that sorts after every existing header: the new header and
				// city are appended at the end.
				idx = this.items.size();
				//循环items
				for (int j = 0; j < this.items.size(); j++) {
					//取出目的地
					HashMap hashMap = (HashMap) this.items.get(j);
					//若不是字母
					if(!hashMap.get("flag").toString().equals("letter")){
						// Only header rows are compared in this scan; the DestEnglishName of a
						// header is its single upper-case letter.
						continue;
					}
					//若是字母
					else{
						String countryEnglishName = hashMap.get("DestEnglishName").toString();
						//字母相同
						if(countryEnglishName.compareTo(letter) == 0){
							exist = true;
							idx = j;
							break;
						}
						//发现第一个比它大的字母 找到
						else if(countryEnglishName.compareTo(letter) > 0){
							// Headers are kept in ascending order, so the first larger header is
							// where a new header for this letter belongs. Example: with headers A
							// and C, BRAZIL sets idx to the C header, and insertWithLetterHeader
							// puts B and BRAZIL just before it.
							idx =j;
							break;
						}
					}
				}
				// With an existing header, the city goes at the first later row whose upper-cased
				// English name is greater. The scan may reach the next letter's header, which
				// compares greater than any name in this group. Example: under B holding BELGIUM
				// and BOLIVIA, BRAZIL passes both and stops at the C header, ending its group.
				if(exist){
					//查找下一个国家或者字母 插入在他的前面
					idx++;
					int insertIdx = this.items.size();
					//遍历
					for(int k = idx; k < this.items.size(); k++){
						HashMap country = (HashMap) this.items.get(k);
						String nextEnglishName = country.get("DestEnglishName").toString().toUpperCase();
						//找到第一个比它大的国家 插入在他的前面
						if(nextEnglishName.compareTo(englishName) > 0){
							insertIdx = k;
							break;
						}
					}
					//将目的地插在insertIdx位置
					this.insertItem(insertIdx, city);
				}else{
					//将字母+目的地插在idx位置
					this.insertWithLetterHeader(idx, city);
				}
			} else {
				//插头 items尚无任何数据 即将插入的idx为0
				this.insertWithLetterHeader(idx, city);
			}
		}
		//更新界面
		this.destAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 在指定位置插入字母头及目的地
	 */
	private void insertWithLetterHeader(int idx, HashMap city){
		//获得英文字母
		String letter = city.get("DestEnglishName").toString().toUpperCase().substring(0,1);
		//构建字母头数据 DestEnglishName
		HashMap letterHeader = new HashMap();
		// Header rows reuse the destination keys with an empty DestCode and DestNum "0". flag
		// "letter" is what selectDestItem skips and buildLetterIndex collects.
		letterHeader.put("DestName", letter);
		letterHeader.put("DestEnglishName", letter);
		letterHeader.put("DestCode", "");
		letterHeader.put("DestNum", "0");
		//标记为字母
		letterHeader.put("flag", "letter");
		//若位置在列表范围内
		if (idx < this.items.size()) {
			//插入目的地
			this.items.add(idx, letterHeader);
			// The city goes directly after its new header.
			this.items.add(idx + 1, city);
		}else {
			//在末尾添加目的地
			this.items.add(letterHeader);
			// For an empty list, idx 0 is not below size 0, so the header and city are appended
			// through this branch.
			this.items.add(city);
		}
	}
	/**
	 * 
	 * 关闭进度框
	 * @param flag true 内存释放 false 只隐藏不释放内存
	 */
	void dismissProgress(boolean flag){
		// cancel closes the dialog. With flag false the instance is kept for showProgress to
		// reuse; with flag true a later showProgress builds a new one.
		if(null != this.progressDialog){
			this.progressDialog.cancel();
			if(flag){
				this.progressDialog = null;
			}
		}
	}
	
	/**
	 * 还原选中状态
	 */
	private void restoreSelection(){
		//多目的地模式
		if(this.multiSelect){
			//有[城市代码]传递
			if(this.destCodes != null && !this.destCodes.isEmpty()){
				//分割目的地名称
				String[] names = destNames.split(",");
				//分割目的地代码
				String[] codes = destCodes.split(",");
				//配对分割有效才继续
				if(codes.length == names.length){
					//循环代码
					for(int i=0;i<codes.length;i++){
						// Names and codes are paired by position: "Paris,Rome" with "P1,R1" gives
						// Paris→P1 and Rome→R1, both marked "true". If the two counts differ,
						// nothing is restored.
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("DestName", names[i]);
						map.put("DestCode", codes[i]);
						this.selectedItems.add(map);
						this.selectedMap.put(codes[i], "true");
					}
					// Supplied codes take precedence. Only names without codes turn nameMatchMode
					// on, and single-select mode restores nothing at all.
					this.nameMatchMode = false;
				}
			}else if(this.destNames != null && ! this.destNames.isEmpty()){
				//名称匹配模式
				this.nameMatchMode = true;
			}
		}
	}
	
	/**
	 * 构造字母选项  在加载数据完成后
	 * 根据搜集到的索引 建立字母索引项
	 */
	final void buildLetterIndex(){
		// Records the current position of each header in items, so it must run after all
		// insertions: a later insert before a header would leave its idx stale. indexItems is not
		// cleared first, so each call appends another full set.
		for(int i=0;i<this.items.size();i++){
			if(("letter").equals(((HashMap) this.items.get(i)).get("flag").toString())){
				HashMap map = new HashMap();
				map.put("title", ((HashMap) this.items.get(i)).get("DestName").toString());
				map.put("idx", "" + i);
				this.indexItems.add(map); //加入到索引目录中
			}
		}
		this.indexAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 进度提示框 初始化
	 */
	private void showProgress(){
		// The dialog is built once and reused; setCancelable(true) lets the back key dismiss it.
		if (null == this.progressDialog) {
			this.progressDialog = new ProgressDialog(this);
			//圆形进度条 
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			//禁止掉标题栏
			this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.progressDialog.setMessage("请稍候...");
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(true);
		}
		this.progressDialog.show();
	}
	
	/** 页面返回 **/
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(Activity.RESULT_OK == resultCode) {
            //选择条件
        	if(this.requestCode == requestCode) {
        		// Multi-select copies the returned map into the existing selectedMap, keeping the
        		// instance the adapter was built with. It then takes the returned list as the new
        		// selectedItems and refreshes the label.
        		if(this.multiSelect){
        			//启用多列表模式
        			HashMap returnedMap = new HashMap((HashMap) intent.getSerializableExtra("selectMap"));
        			this.selectedMap.clear();
        			this.selectedMap.putAll(returnedMap);
        			this.destAdapter.notifyDataSetChanged();
        			this.selectedItems = (ArrayList) intent.getSerializableExtra("selectData");
        			//更新当前信息显示
        			this.updateSelectedLabel();
        		}else{
        			//单选模式直接返回结果
        			this.selectedMap = (HashMap) intent.getSerializableExtra("selectMap");
        			// Single-select treats a confirmed sub-page pick as final and closes at once,
        			// also returning the province recorded by openCityActivity.
        			this.selectedItems = (ArrayList) intent.getSerializableExtra("selectData");
        			this.finishWithResult(true);
        		}
        	}
        }else {
            // A cancelled or other non-OK result leaves the local selection as it was.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
	
	
	/** 跳转页面生命周期 **/
	public void onPause() {
		super.onPause();
		// 页面统计
		MobclickAgent.onPageEnd("国外目的地查找页面");
		MobclickAgent.onPause(this);
	}

	/** 跳转页面生命周期 **/
	public void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart("国外目的地查找页面");
		MobclickAgent.onResume(this);
	}
}
