/*
 * Fetches a user's nickname over HTTP on a background thread and posts it to the owning ChatUtils
 * handler as message 107, with "nickname" and "userid" in its Bundle. A null response, an empty
 * nickname or any exception posts nothing.
 */
package com.melvavan.team.yiqi.chat2;

import android.os.Bundle;
import android.os.Message;

import com.melvavan.team.util.HttpPoster;

import org.json.JSONObject;

class NickNameFetcher implements Runnable {
	final ChatUtils owner;
	private final String userId;

	NickNameFetcher(ChatUtils owner, String userId) {
		this.owner = owner;
		this.userId = userId;
	}

	@Override
	public void run() {
		try {
			String json = HttpPoster.request("http://app.travel-service.example/Openfire_getUserNick.do?userid=" + this.userId);
			if (json != null) {
				JSONObject jsonObj = new JSONObject(json);
				// getString throws when the key is missing, and the catch below handles it.
				final String nick = jsonObj.getString("nickname");

				if ((nick != null) && (!nick.equals(""))) {
					Message msg = new Message();
					msg.what = 107;

					Bundle bundle = new Bundle();
					bundle.putString("nickname", nick);
					bundle.putString("userid", this.userId);
					msg.setData(bundle);
					// handler must already be set through setHandler. A null handler throws here,
					// and the exception is only printed.
					this.owner.handler.sendMessage(msg);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
