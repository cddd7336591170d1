/*
 * Loads one page of comments off the UI thread and merges it into the owning CommentListFragment.
 * onPreExecute marks the fragment as loading and shows the progress dialog for a first load or a
 * refresh. The background step requests page pageIndex + 1 with pageSize items. The result handler
 * replaces or appends to the shared list, moves pageIndex forward when the page was not empty,
 * copies the total from CommentApi and clears the flags.
 */
package com.melvavan.team.controller.message;

import android.os.AsyncTask;
import android.view.View;

import com.melvavan.team.service.CommentApi;
import com.melvavan.team.util.AppSession;

import java.util.ArrayList;

class CommentListLoadTask extends AsyncTask
{

    final CommentListFragment owner;

    CommentListLoadTask(CommentListFragment commentlistfragment)
    {
        super();
        owner = commentlistfragment;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return loadComments((String[])params);
    }

    protected ArrayList loadComments(String params[])
    {
        // For example, after two pages have loaded, pageIndex is 2, so page 3 is requested.
        return CommentApi.getAbreastComments(AppSession.user.getMemberNo(), "", owner.pageIndex + 1, owner.pageSize);
    }

    protected void onCommentsLoaded(ArrayList comments)
    {
        if (owner.progressDialog != null)
        {
            owner.progressDialog.cancel();
        }
        // Item clicks are detached while the list changes and attached again at the end.
        owner.contentListView.setOnItemClickListener(null);
        if (owner.firstLoad || owner.isRefreshing)
        {
            owner.comments.clear();
        }
        owner.comments.addAll(comments);
        owner.adapter.notifyDataSetChanged();
        if (comments != null && !comments.isEmpty())
        {
            // An empty page leaves pageIndex unchanged, so the same page is requested next time.
            owner.pageIndex = 1 + owner.pageIndex;
        }
        if (owner.comments.isEmpty())
        {
            owner.emptyView.setVisibility(View.VISIBLE);
        } else
        {
            owner.emptyView.setVisibility(View.GONE);
        }
        // The total comes from CommentApi's static abreastFragCount, not from the size of the
        // returned page.
        owner.totalCount = CommentApi.abreastFragCount;
        owner.contentListView.setOnItemClickListener(owner);
        owner.firstLoad = false;
        owner.isRefreshing = false;
        owner.isLoading = false;
        owner.finishLoadingLater();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onCommentsLoaded((ArrayList)result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // Set before the background step, so onLoadMore ignores further requests until
        // onCommentsLoaded clears it.
        owner.isLoading = true;
        if (owner.progressDialog == null)
        {
            owner.initProgressDialog();
        }
        if (owner.firstLoad || owner.isRefreshing)
        {
            owner.progressDialog.show();
        }
    }

}
