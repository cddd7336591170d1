/*
 * Lets the user edit a comment text passed in the "data" extra and hands the edited text back to
 * the caller. Submit writes the text into the launching intent under "data", sets RESULT_OK and
 * finishes. The back button and the back key both open a save dialog instead of closing directly.
 */
package com.melvavan.team.controller.guides_comments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 导游评论输入页面
 * 
 */
public class GuidesEditCommentoryActivity extends Activity implements View.OnClickListener {

	private EditText commentInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guides_commentory_edit);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutSubmit).setOnClickListener(this);

		commentInput = (EditText) this.findViewById(R.id.editText1);

		// The caller must supply "data": setSelection below calls length() on it, so a null extra
		// throws.
		String defaultInput = getIntent().getStringExtra("data");
		commentInput.setText(defaultInput);
		// Places the cursor after the existing text.
		commentInput.setSelection(defaultInput.length());
	}

	
	final void submitComment() {

		String commentary = commentInput.getText().toString();

		// Reuses the launching intent as the result, so every extra it carried goes back to the
		// caller with "data" overwritten.
		Intent intent = getIntent();
		intent.putExtra("data", commentary);
		setResult(RESULT_OK, intent);

		finish();
	}

	private void showSaveDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("保存修改的评论内容吗？");
		dialog.setIcon(R.drawable.ic_tuanyou);
		// The "save" label is on the negative button and "don't save" on the positive one; each
		// listener is bound to its label, not to the button position.
		dialog.setNegativeButton("保存", new SaveClickListener(this));
		dialog.setPositiveButton("不保存", new ExitClickListener(this));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.back:
			showSaveDialog();
			break;
		case R.id.layoutSubmit:
			submitComment();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// The back key is consumed here, so the activity closes only through the dialog's
		// listeners or submit.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			showSaveDialog();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page name under which Umeng records time spent on this screen, paired with onPageEnd.
		MobclickAgent.onPageStart("导游评价输入评论页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("导游评价输入评论页面");
		MobclickAgent.onPause(this);
	}
}
