/*
 * Edits a block of text on a screen whose title and counter show a character limit taken from the
 * limit_count extra, or 140 when that extra is absent. The field can be pre-filled from the
 * content extra and has a DescTextWatcher attached. Submit returns the non-empty text under the
 * content key with result code 300 or 400, and back finishes without setting a result.
 */
package com.melvavan.team.controller.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

public class DescWriteActivity extends Activity implements View.OnClickListener {

	LinearLayout backLayout;

	LinearLayout submitLayout;

	TextView titleText;
	EditText contentEdit;
	TextView contentCount;

	int limitCount = 140;

	private void submitContent() {
		String content = contentEdit.getText().toString();
		// limit_count is read again here with a default of 0, which overwrites the field. A caller
		// that passed no limit gets result code 300; a caller that passed, say, 50 gets 400. Empty
		// text only shows a toast and keeps the screen open.
		limitCount = getIntent().getIntExtra("limit_count", 0);
		if (content == null || content.equals("")) {
			Toast.makeText(this, "亲,内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, WriteYoujiActivity.class);
			intent.putExtra("content", content);
			if (limitCount == 0) {
				this.setResult(300, intent);
			} else {
				this.setResult(400, intent);
			}
			this.finish();
		}
	}

	void initViews() {
		titleText = (TextView) this.findViewById(R.id.titletext);
		titleText.setText("输入描述" + "最多" + limitCount + "");

		contentCount = (TextView) this.findViewById(R.id.content_count);
		contentCount.setText("" + limitCount + "");

		backLayout = (LinearLayout) findViewById(R.id.back);
		submitLayout = (LinearLayout) findViewById(R.id.submit);
		contentEdit = (EditText) this.findViewById(R.id.cotent);
		String content = getIntent().getStringExtra("content");
		// Pre-filled text is shown with the cursor placed after its last character.
		if (content != null && !content.equals("")) {
			contentEdit.setText(content);
			contentEdit.setSelection(content.length());
		}
		// The watcher is attached after the pre-fill, so filling in the text above does not
		// trigger it.
		contentEdit.addTextChangedListener(new DescTextWatcher(this));
		backLayout.setOnClickListener(this);
		submitLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			submitContent();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_write_activity);
		// Read before initViews so the title and counter show the limit; 140 is used when the
		// caller gave none.
		limitCount = getIntent().getIntExtra("limit_count", 140);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("游记添加描述页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("游记添加描述页面");
		MobclickAgent.onPause(this);
	}

}
