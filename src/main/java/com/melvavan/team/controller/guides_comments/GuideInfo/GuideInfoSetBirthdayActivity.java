/*
 * Chooses a birth year and month with two spinners and returns them as a "year-month-01" date.
 * readIntent must run before initViews, because applySelection parses the incoming "date" extra to
 * preset both spinners. Later spinner selections overwrite the year and month strings, and submit
 * joins them into the result.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

public class GuideInfoSetBirthdayActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Spinner yearSpinner, monthSpinner;
	private NumberSpinnerAdapter yearAdapter, monthAdapter;
	/**
	 * applySelection treats spinner position p as year minYear + p and accepts only years below
	 * minYear + yearCount, so the usable range is 1940 to 2039.
	 */
	private final int minYear = 1940;
	private final int yearCount = 100;

	/**
	 * year defaults to "1970" and month to empty until applySelection or a spinner selection
	 * replaces them.
	 */
	private String birthday, year = "1970", month = "";

	private void readIntent() {
		birthday = this.getIntent().getStringExtra("date");
	}

	private void finishWithResult(boolean ok) {
		if (ok) {
			Intent intent = getIntent();
			// The day is always written as "01", since no day can be chosen.
			intent.putExtra("date", year + "-" + month + "-" + "01");
			setResult(RESULT_OK, intent);
		}

		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void initViews() {
		yearSpinner = (Spinner) findViewById(R.id.spinnerYear);
		monthSpinner = (Spinner) findViewById(R.id.spinnerMonth);

		yearAdapter = new NumberSpinnerAdapter(this, minYear, yearCount, "", this);
		monthAdapter = new NumberSpinnerAdapter(this, 1, 12, "", this);
		yearSpinner.setAdapter(yearAdapter);
		monthSpinner.setAdapter(monthAdapter);

		yearSpinner.setOnItemSelectedListener(this);
		monthSpinner.setOnItemSelectedListener(this);

		applySelection();

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	/**
	 * birthday must be non-null for the isEmpty call. For "1985-07-15", year becomes "1985" and
	 * month "07". The year 1985 then selects position 45 and month 7 selects position 6. If no
	 * usable date was passed, month stays empty, parseInt throws, the catch swallows it, and
	 * neither spinner is preset.
	 */
	private void applySelection() {
		if (!birthday.isEmpty()) {
			if (birthday.length() >= 7) {
				year = birthday.substring(0, 4);
				month = birthday.substring(5, 7);
			}
		}

		try {
			int y = Integer.parseInt(year);
			int m = Integer.parseInt(month);

			if (y >= minYear && y < (minYear + yearCount) ) {
				yearSpinner.setSelection(y - minYear);
				// The year is replaced with the adapter's formatted text, so it matches what
				// onItemSelected would later store.
				year = yearAdapter.formatItem(y - minYear);
			}

			if (m >= 1 && m <= 12) {
				monthSpinner.setSelection(m - 1);
				month = monthAdapter.formatItem(m - 1);
			}
		} catch (Exception e) {
		}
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
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideinfo_set_date);

		readIntent();
		initViews();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinners share one listener and are told apart by view id.
		switch (parent.getId()) {
		case R.id.spinnerYear:
			year = yearAdapter.formatItem(position);
			break;
		case R.id.spinnerMonth:
			month = monthAdapter.formatItem(position);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rval = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finishWithResult(false);
			rval = true;
		} else {
			rval = super.onKeyDown(keyCode, event);
		}
		return rval;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("导游资料设置生日");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导游资料设置生日");
		MobclickAgent.onResume(this);
	}

}
