/*
 * Posts a comment from ShoppCommentActivity off the UI thread by running postComment in
 * doInBackground. Back on the UI thread it hides progress, toasts resultMessage, and closes the
 * screen only when submitSuccess is true. A failed post keeps the user on the form.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;
import android.widget.Toast;

class CommentSubmitTask extends AsyncTask<Void, Void, Void>
{
    final ShoppCommentActivity activity;

    CommentSubmitTask(ShoppCommentActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected Void loadComments(Void... params)
    {
        activity.postComment();
        return null;
    }

    protected void finishLoadComments(Void result)
    {
        super.onPostExecute(result);
        activity.hideProgress(false);
        // Uses whatever resultMessage and submitSuccess hold once postComment has returned; the
        // base context is used for the toast.
        Toast.makeText(activity.getBaseContext(), activity.resultMessage, Toast.LENGTH_LONG).show();

        if (activity.submitSuccess)
        {
            activity.finish();
        }
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return loadComments(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        finishLoadComments(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
