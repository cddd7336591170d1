/*
 * Handles the server reply to a Youji comment posted by CommentYoujiPublishThread. Both callbacks
 * first dismiss the write activity's progress dialog. When statusCode is "1", it puts count and
 * the comment text into the activity's launching intent, sets result code 100, and posts message 1
 * so the handler toasts and finishes. Other codes show the server's msg text.
 */
package com.melvavan.team.controller.comment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

//提交评论回调函数
class CommentYoujiPublishCallback extends AsyncHttpResponseHandler {

    final CommentYoujiPublishThread thread;

    CommentYoujiPublishCallback(CommentYoujiPublishThread commentyoujipublishthread) {
        super();
        thread = commentyoujipublishthread;
    }

    @Override
    public void onSuccess(String t) {
        System.out.println(t);
        thread.activity.progressDialog.dismiss();
        try {
            JSONObject json = new JSONObject(t);
            // getString turns a numeric JSON value into text, so a statusCode of 1 or "1" both
            // match the check below.
            String status = json.getString("statusCode");
            // 服务器上传成功
            if (status != null && status.equals("1")) {
                CommentYoujiWriteActivity.maxLengthDefault = 1;
                // Reusing getIntent returns the original launch extras along with these, and
                // putExtras overwrites any keys with the same name.
                Intent intent = thread.activity.getIntent();
                Bundle bundle = new Bundle();
                bundle.putInt("count", CommentYoujiWriteActivity.maxLengthDefault);
                // The key is spelled "cotent", and whoever reads this result must use exactly that
                // key.
                bundle.putString("cotent", thread.activity.content);
                intent.putExtras(bundle);
                thread.activity.setResult(100, intent);
                thread.activity.handler.sendEmptyMessage(1);
            } else {
                // A missing "msg" key throws JSONException, which is handled below with a
                // generic toast.
                Toast.makeText(thread.activity, json.getString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(thread.activity, "评论出现异常", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onFailure(Throwable throwable) {
        thread.activity.progressDialog.dismiss();
        Toast.makeText(thread.activity, "评论出现异常", Toast.LENGTH_SHORT).show();
    }
}
