/*
 * Posts a new comment for CommentDetailActivity in the background and, on an OK status, adds it to
 * the activity's list. The form map passed to execute supplies MemberNo and CommentContent. The
 * travel, fragment, target member and source come from activity fields. On success the map gains
 * the returned CommentID, the list is re-sorted newest first and the view scrolls to the top.
 * Either way a toast shows and the dialog shown in onPreExecute is cancelled.
 */
package com.melvavan.team.controller.message;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melvavan.team.service.CommentApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class CommentPostTask extends AsyncTask {
    final CommentDetailActivity activity;
    /**
     * Replaced by the posted form map in postComment, so the result handler adds that same map to
     * the list.
     */
    HashMap formData;

    CommentPostTask(CommentDetailActivity commentdetailactivity)
    {
        super();
        formData = new HashMap();
        activity = commentdetailactivity;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return postComment((HashMap[])aobj);
    }

    protected Map postComment(HashMap ahashmap[])
    {
        formData = ahashmap[0];
        return CommentApi.postComment(((String)formData.get("MemberNo")).toString(), activity.travelsId, activity.fragmentId, ((String)formData.get("CommentContent")).toString(), activity.memberNo, activity.commentSource);
    }

    protected void handlePostResult(Map map){
        try
        {
            // Calling equalsIgnoreCase on the literal means a null status simply takes the failure
            // branch.
            if ("OK".equalsIgnoreCase((String)map.get("status")))
            {
                formData.put("CommentID", ((String)map.get("CommentID")).toString());
                activity.commentList.add(formData);
                Collections.sort(activity.commentList, new CommentTimeComparator2(this));
                activity.adapter.notifyDataSetChanged();
                activity.listView.setSelection(0);
                Toast.makeText(activity, "\u8BC4\u8BBA\u53D1\u8868\u6210\u529F", Toast.LENGTH_SHORT).show();
            } else
            {
                Toast.makeText(activity, "\u8BC4\u8BBA\u53D1\u8868\u5931\u8D25", Toast.LENGTH_SHORT).show();
            }
            // Cancelled on both outcomes.
            activity.progressDialog.cancel();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Object result)
    {
        handlePostResult((Map)result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object aobj[])
    {
        updateProgress((Integer[])aobj);
    }

    protected void updateProgress(Integer ainteger[])
    {
    }

}
