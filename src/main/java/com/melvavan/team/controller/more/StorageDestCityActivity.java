/*
 * Lets the user pick destination cities within one province, in multi-select or single-select
 * mode. It receives the city list (maps with "DestCode" and "DestName"), the list of chosen city
 * maps and a map from DestCode to the strings "true" or "false". It edits those in place and
 * returns them with RESULT_OK on submit. In multi mode each chosen city is also shown as a chip in
 * selectLayout, and selectCount tracks how many chips exist. In single mode selectedPosition
 * records the chosen row. Back or the back key closes without setting a result.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StorageDestCityActivity extends Activity implements OnClickListener,OnItemClickListener {
	/**
	 * Changed only by addCityView and removeCityView, and only in multi mode, so it always equals
	 * the number of chips.
	 */
	private int selectCount=0;
	private TextView titleText,selectNumText;
	private LinearLayout selectLayout;
	private ImageView selectAllIcon;
	private ListView listView;
	private StorageDestCityAdapter cityAdapter;
	private String province;
	private boolean multiSelect;
	/**
	 * "data", "selectData" and "selectMap" must all be in the intent, since every method below
	 * reads them without a null check.
	 */
	ArrayList<HashMap<String, String>> destList;
	private ArrayList selectedList;
	HashMap selectMap;
	/**
	 * -1 means no row chosen; restoreSelection sets it to the last preselected row.
	 */
	private int selectedPosition=-1;

	private void readIntentExtras(){
		Intent intent=getIntent();
		destList=(ArrayList)intent.getSerializableExtra("data");
		selectedList=(ArrayList)intent.getSerializableExtra("selectData");
		selectMap=(HashMap)intent.getSerializableExtra("selectMap");
		province=intent.getStringExtra("province");
		// With no "selectMul" extra the screen opens in multi-select mode.
		multiSelect=intent.getBooleanExtra("selectMul", true);
	}
	/**
	 * Unticking keeps the city in selectedList and its map entry as "false", so callers must check
	 * the map, while ticking a city not seen before adds it to both.
	 */
	private void toggleCity(int position) {
		String destCode=(String) ((HashMap)destList.get(position)).get("DestCode");
		if (selectMap.containsKey(destCode)) {
			if ("true".equals(selectMap.get(destCode))) {
				selectMap.put(destCode, "false");
				removeCityView((String)((HashMap)destList.get(position)).get("DestName"));
			}else {
				selectMap.put(destCode, "true");
				addCityView((String)((HashMap)destList.get(position)).get("DestName"));
			}
		}else {
			selectedList.add((HashMap)destList.get(position));
			selectMap.put(destCode, "true");
			addCityView((String)((HashMap)destList.get(position)).get("DestName"));
		}
		updateSelectCount();
		cityAdapter.notifyDataSetChanged();
	}
	/**
	 * In single mode no chip is added and the count stays unchanged.
	 */
	private void addCityView(String cityName){
		if (multiSelect) {
			View view=LayoutInflater.from(StorageDestCityActivity.this).inflate(R.layout.dest_select_item, null);
			((TextView)view.findViewById(R.id.textView1)).setText(cityName);
			selectLayout.addView(view);
			selectCount++;
		}
	}
	private void finishWithResult(boolean success){
		if (success) {
			// In single mode submit is refused until a row has been chosen or preselected; multi
			// mode may submit with nothing chosen.
			if (!multiSelect&&selectedPosition==-1) {
				Toast.makeText(StorageDestCityActivity.this, "没有选择城市", Toast.LENGTH_LONG).show();
			}else {
				Intent intent=new Intent();
				intent.putExtra("selectMap", selectMap);
				intent.putExtra("selectData", selectedList);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}else {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
	private void initViews(){
		titleText=(TextView) findViewById(R.id.title);
		selectNumText=(TextView) findViewById(R.id.textSelectNum);
		selectLayout=(LinearLayout) findViewById(R.id.layoutSelectCity);
		listView=(ListView) findViewById(R.id.listView1);
		selectAllIcon=(ImageView) findViewById(R.id.imageSelectAll);
		
		titleText.setText(province);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.layoutSelectAll).setOnClickListener(this);
		
		// Restores chips from the incoming map before the count is shown, so the counter and the
		// select-all icon match on opening.
		restoreSelection();
		updateSelectCount();
		//判断是否需要隐藏多选
		if (!multiSelect) {
			findViewById(R.id.layoutSelect).setVisibility(View.GONE);
		}
		
		cityAdapter=new StorageDestCityAdapter(StorageDestCityActivity.this, StorageDestCityActivity.this);
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(this);
	}
	private void selectSingle(int position){
		// Tapping the row already chosen does nothing; any other row clears both collections
		// completely, so only the new city is returned.
		if (position!=selectedPosition) {
			selectMap.clear();
			selectedList.clear();
			selectedPosition=position;
			selectedList.add((HashMap)destList.get(position));
			String destCode=(String) ((HashMap)destList.get(selectedPosition)).get("DestCode");
			selectMap.put(destCode,"true");
			cityAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Matches chips by displayed name and removes only the first match, so two cities sharing a
	 * name would lose the earlier chip.
	 */
	private void removeCityView(String cityName) {
		if (multiSelect) {
			for(int i=0;i<selectLayout.getChildCount();i++){
				View childView=selectLayout.getChildAt(i);
				String name=((TextView)childView.findViewById(R.id.textView1)).getText().toString();
				if (name.equals(cityName)) {
					selectLayout.removeViewAt(i);
					selectCount--;
					break;
				}
			}
		}
	}
	private void updateSelectCount() {
		if (multiSelect) {
			selectNumText.setText("("+selectCount+")");
		}
		// The select-all icon is shown checked only when every city in the list has a chip, for
		// example 5 of 5.
		if (selectCount==destList.size()) {
			selectAllIcon.setImageResource(R.drawable.shop_icon_check);
		}else {
			selectAllIcon.setImageResource(R.drawable.shop_icon_uncheck);
		}
	}
	private void restoreSelection() {
		for (int i=0;i<destList.size();i++) {
			// A code that is present but marked "false" gets no chip.
			if (selectMap.containsKey(((HashMap)destList.get(i)).get("DestCode"))&&
					"true".equals(selectMap.get(((HashMap)destList.get(i)).get("DestCode")))) {
				addCityView((String)((HashMap)destList.get(i)).get("DestName"));
				selectedPosition=i;
			}
		}
	}
	/**
	 * Acts as a toggle: with 5 cities and 2 chips it ticks the other 3 so the count is 5, and a
	 * second tap unticks all 5.
	 */
	private void selectAll() {
		if (selectCount==destList.size()) {
			for (int i=0;i<destList.size();i++) {
				String destCode=(String) ((HashMap)destList.get(i)).get("DestCode");
				if (selectMap.containsKey(destCode)&&"true".equals(selectMap.get(destCode))) {
					selectMap.put(destCode, "false");
					removeCityView((String)((HashMap)destList.get(i)).get("DestName"));
				}
			}
		}else {
			for (int i=0;i<destList.size();i++) {
				String destCode=(String) ((HashMap)destList.get(i)).get("DestCode");
				if (selectMap.containsKey(destCode)) {
					if ("false".equals(selectMap.get(destCode))) {
						selectMap.put(destCode, "true");
						addCityView((String)((HashMap)destList.get(i)).get("DestName"));
					}
				}else {
					selectedList.add((HashMap)destList.get(i));
					selectMap.put(destCode, "true");
					addCityView((String)((HashMap)destList.get(i)).get("DestName"));
				}
			}
		}
		updateSelectCount();
		cityAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishWithResult(false);
			break;
		case R.id.submit:
			finishWithResult(true);
			break;
		case R.id.layoutSelectAll:
			selectAll();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_storage_dest_city);
		
		readIntentExtras();
		initViews();
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.listView1:
			if (multiSelect) {
				toggleCity(position);
			}else {
				selectSingle(position);
			}
			break;

		default:
			break;
		}
	} 
	/**
	 * The back key goes through the same no-result path as the on-screen back button, keeping the
	 * slide-out animation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finishWithResult(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("目的地选择城市页面");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("目的地选择城市页面");
		MobclickAgent.onResume(this);
	}
}
