/*
 * Handles the profile reply from WeiboManager.fetchUserInfo. A non-empty reply is parsed for
 * profile_image_url, which has its "/50/" segment replaced by "/180/" and is saved in PrefsStore
 * before HeadImageSaveThread uploads the head image and sends message 2. API and I/O errors send
 * message 3 to the manager's handler instead.
 */
package com.melvavan.team.service;

import android.text.TextUtils;

import com.melvavan.team.util.PrefsStore;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class WeiboUserInfoListener implements RequestListener {
    final WeiboManager owner;

    WeiboUserInfoListener(WeiboManager weiboManager) {
        owner = weiboManager;
    }

    public void onComplete(String response) {
        System.out.println((new StringBuilder()).append("").append(response).toString());
        // A null or empty reply does nothing at all: no preference is written and no handler
        // message is sent.
        if (!TextUtils.isEmpty(response)) {
            JSONObject userInfo;
            try {
                userInfo = new JSONObject(response);
                // optString gives an empty string when the field is missing; that empty value is
                // still stored, and the upload thread still starts.
                String headImageUrl = userInfo.optString("profile_image_url", "")
                        .replace("/50/", "/180/");
                PrefsStore.put("current_head_image_url", headImageUrl);
                System.out.println((new StringBuilder("headImageUrl:")).append(headImageUrl).toString());
                new HeadImageSaveThread(this).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onComplete4binary(ByteArrayOutputStream responseOS) {
    }

    public void onError(WeiboException e) {
        System.out.println((new StringBuilder(""))
                .append(e.getMessage()).toString());
        owner.getHandler().sendEmptyMessage(3);
    }

    /**
     * An I/O failure sends the same message 3 as an API error, without printing anything.
     */
    public void onIOException(IOException e) {
        owner.getHandler().sendEmptyMessage(3);
    }
}
