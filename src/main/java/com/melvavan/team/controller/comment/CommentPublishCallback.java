/*
 * Handles the server reply to a comment post made by CommentPublishThread, and reaches the write
 * activity through the thread's activity field. Both callbacks dismiss the activity's progress
 * dialog first. A JSON reply whose status is "OK" stores the returned CommentID, puts it into a
 * result intent with result code 100, and posts message 1 to the activity's handler, which toasts
 * and finishes. Any other status, or a parse error, shows a failure toast.
 */
package com.melvavan.team.controller.comment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

//提交评论回调函数
class CommentPublishCallback extends AsyncHttpResponseHandler {

    final CommentPublishThread thread;

    CommentPublishCallback(CommentPublishThread commentPublishThread) {
        super();
        thread = commentPublishThread;
    }

    @Override
    public void onSuccess(String t) {
        System.out.println(t);
        thread.activity.progressDialog.dismiss();
        try {
            JSONObject json = new JSONObject(t);
            // A missing "status" key throws JSONException, which is printed and shows the failure toast.
            String status = json.getString("status");
            // 服务器上传成功
            if (status != null && status.equals("OK")) {
                thread.activity.pendingText = json.getString("CommentID");
                // maxLengthDefault is static on CommentWriteActivity, so setting it to 1 affects
                // every instance; the same value is sent as the count extra.
                CommentWriteActivity.maxLengthDefault = 1;
                Intent intent = new Intent(thread.activity,
                        CommentFragmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("count", CommentWriteActivity.maxLengthDefault);
                bundle.putString("commentID", thread.activity.pendingText);
                // The key is spelled "cotent", and whoever reads this result must use exactly that
                // key.
                bundle.putString("cotent", thread.activity.content);
                intent.putExtras(bundle);
                // setResult only records the result; it reaches the caller when the handler's
                // message 1 finishes the activity.
                thread.activity.setResult(100, intent);
                thread.activity.handler.sendEmptyMessage(1);
            } else {
                Toast.makeText(thread.activity, "评论失败", Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(thread.activity, "评论失败", Toast.LENGTH_SHORT)
                    .show();
        }
    }


    @Override
    public void onFailure(Throwable throwable) {
        thread.activity.progressDialog.dismiss();
        Toast.makeText(thread.activity, "评论出现异常", Toast.LENGTH_SHORT).show();
    }
}
