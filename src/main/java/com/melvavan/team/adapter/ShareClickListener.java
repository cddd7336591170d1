/*
 * Sends the share text from the host's editor as a Weibo post. Empty text only shows a toast;
 * otherwise the popup closes and uploadStatus reports back through a WeiboRequestListener.
 */
package com.melvavan.team.adapter;

import android.view.View;
import android.widget.Toast;

class ShareClickListener implements View.OnClickListener {

	final SinaInviteAdapter host;
	
	ShareClickListener(SinaInviteAdapter host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		String content = host.contentEdit.getText().toString();
		if (content.equals("")) {
			Toast.makeText(host.activity, "亲,分享的内容不能为空", Toast.LENGTH_SHORT).show();
		}
		else {
			host.popup.dismiss();
			// 发布一条带图片的微博
			host.shareService.uploadStatus(new WeiboRequestListener(this),
					"http://app.example/images/logo.png", content);
		}
	}
}
