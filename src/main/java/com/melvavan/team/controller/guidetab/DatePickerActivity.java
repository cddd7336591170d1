/*
 * Lets the user pick dates from a list and returns the picked dates and prices to the caller. The
 * intent supplies busy and already selected dates as comma-separated strings, which parseDates
 * turns into maps with an empty price before DatePickerAdapter receives them with the special
 * prices, mode, type and base price. The sure button returns the adapter's priced dates, selected
 * prices and selected dates; back returns nothing. For type 1 an edit row lets typed text be
 * applied to the adapter's selection.
 */
package com.melvavan.team.controller.guidetab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class DatePickerActivity extends Activity implements OnClickListener {
	private ListView dateListView;
	private DatePickerAdapter adapter;
	private ArrayList specialPrices;
	private TextView titleView;
	private EditText searchEdit;
	private InputMethodManager inputMethodManager;
	/**
	 * Mode value handed to DatePickerAdapter.setData.
	 */
	private final int MODE_SELECT = 3;
	private ArrayList selectedDates = new ArrayList();
	private ArrayList busyDates = new ArrayList();
	private String title = "";
	private int type = 0;
	private int price = 0;

	/**
	 * busyDate, selectDate and title must be present in the intent, possibly empty: parseDates and
	 * initViews call isEmpty on them.
	 */
	private void readIntentData() {
		type = getIntent().getIntExtra("type", 0);
		specialPrices = (ArrayList) getIntent().getSerializableExtra(
				"specialPrice");
		String busy = getIntent().getStringExtra("busyDate");
		String selected = getIntent().getStringExtra("selectDate");
		parseDates(busy, selected);
		price = getIntent().getIntExtra("price", 0);
		title = getIntent().getStringExtra("title");
	}

	void hideKeyboard(View view) {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void parseDates(String busy, String selected) {
		if (!busy.isEmpty()) {
			// Each comma-separated piece becomes one map; for example, busy text holding two dates
			// split by one comma gives two entries, each with an empty price.
			String[] pieces = busy.split(",");
			for (int i = 0; i < pieces.length; ++i) {
				HashMap map = new HashMap();
				map.put("date", pieces[i]);
				map.put("price", "");
				busyDates.add(map);
			}
		}
		if (!selected.isEmpty()) {
			String[] pieces = selected.split(",");
			for (int i = 0; i < pieces.length; ++i) {
				HashMap map = new HashMap();
				map.put("date", pieces[i]);
				map.put("price", "");
				selectedDates.add(map);
			}
		}
	}

	/**
	 * Only reset true sets a result; otherwise the caller gets no result.
	 */
	private void finishWithResult(boolean reset) {
		if (reset) {
			Intent intent = getIntent();
			intent.putExtra("specialPrice", adapter.getPricedDates());
			intent.putExtra("selectPrice", adapter.getSelectedPrices());
			intent.putExtra("select", adapter.getSelectedDates());
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	private void initViews() {
		dateListView = (ListView) findViewById(R.id.listView1);
		adapter = new DatePickerAdapter(this);
		adapter.setData(selectedDates, busyDates, specialPrices, MODE_SELECT,
				type, price);
		dateListView.setAdapter(adapter);
		titleView = (TextView) findViewById(R.id.title);
		searchEdit = (EditText) findViewById(R.id.editText1);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.layoutSure).setOnClickListener(this);
		if (!title.isEmpty()) {
			titleView.setText(title);
		}
		// The edit row is shown only for type 1.
		if (type != 1) {
			findViewById(R.id.layoutEidt).setVisibility(View.GONE);
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().getDecorView().setOnTouchListener(
				new DatePickerTouchListener(this));
	}

	private void applyFilter() {
		// Passes the typed text to the adapter, then clears the field for the next entry.
		adapter.applySelection(searchEdit.getText().toString());
		searchEdit.setText("");
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before the rapid-click check, so even an ignored tap closes it.
		hideKeyboard(v);
		if (!CommonUtils.isRapidClick()) {
			switch (v.getId()) {
			case R.id.back:
				finishWithResult(false);
				break;
			case R.id.sure:
				finishWithResult(true);
				break;
			case R.id.layoutSure:
				applyFilter();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_picker);
		readIntentData();
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订购导游日历页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订购导游日历页面");
		MobclickAgent.onResume(this);
	}
}
