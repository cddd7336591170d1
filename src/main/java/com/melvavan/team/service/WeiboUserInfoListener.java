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

    WeiboUserInfoListener(WeiboManager weibomanager) {
        owner = weibomanager;
    }

    public void onComplete(String s) {
        System.out.println((new StringBuilder()).append("").append(s).toString());
        if (!TextUtils.isEmpty(s)) {
            JSONObject jsonobject;
            try {
                jsonobject = new JSONObject(s);
                String s1 = jsonobject.optString("profile_image_url", "")
                        .replace("/50/", "/180/");
                PrefsStore.put("current_head_image_url", s1);
                System.out.println((new StringBuilder("headImageUrl:")).append(s1).toString());
                new HeadImageSaveThread(this).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onComplete4binary(ByteArrayOutputStream bytearrayoutputstream) {
    }

    public void onError(WeiboException weiboexception) {
        System.out.println((new StringBuilder(""))
                .append(weiboexception.getMessage()).toString());
        owner.getHandler().sendEmptyMessage(3);
    }

    public void onIOException(IOException ioexception) {
    }
}
