/*
 * Shows the comments CommentApi returns for the session user's member number, in a pull-down list
 * that loads 20 per page, refreshes on pull and loads more near the end. Each load runs a
 * CommentListLoadTask. The task reads pageIndex, pageSize, firstLoad and isRefreshing from this
 * fragment and writes back the list, pageIndex, totalCount and the flags. firstLoad and
 * isRefreshing make the task clear the list and show the progress dialog, while isLoading blocks
 * overlapping load-more requests. finishLoadingLater stops the list's spinners shortly afterwards
 * through RefreshRunnable.
 */
package com.melvavan.team.controller.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.controller.comment.CommentFragmentActivity;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListFragment extends Fragment implements AdapterView.OnItemClickListener, OnPullDownListener {
    private Context context;
    CommentListAdapter adapter;
    /**
     * Backing list shared with the adapter. The load task clears it and appends to it, so it stays
     * the same object for the fragment's life.
     */
    ArrayList comments;
    View emptyView;
    /**
     * True until the first load completes. It makes the load task clear the list and show the
     * dialog.
     */
    boolean firstLoad;
    boolean isLoading;
    boolean isRefreshing;
    ListView contentListView;
    ProgressDialog progressDialog;
    PullDownListView pullDownListView;
    /**
     * pageIndex counts pages already loaded, and each request asks for pageIndex + 1. totalCount
     * is the reported total that decides whether more pages exist.
     */
    int pageIndex, pageSize, totalCount;

    public CommentListFragment()
    {
        contentListView = null;
        comments = new ArrayList();
        totalCount = 0;
        pageIndex = 0;
        pageSize = 20;
        firstLoad = true;
        isLoading = false;
        isRefreshing = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.message_comment_fragment, container, false);
        initViews(view);
        return view;
    }

    protected void initProgressDialog()
    {
        progressDialog = new ProgressDialog(getActivity());
        // Style 0 is the spinner style. The dialog is cancelable, so the user can dismiss it.
        progressDialog.setProgressStyle(0);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("\u6B63\u5728\u52A0\u8F7D...... \u8BF7\u7A0D\u5019");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
    }

    protected void initViews(View view)
    {
        emptyView = view.findViewById(R.id.empty_view);
        pullDownListView = (PullDownListView)view.findViewById(R.id.pulldownlistview);
        pullDownListView.setAutoLoadMore(true);
        pullDownListView.setRefreshListioner(this);
        // The plain list inside the pull-down widget; any header rows it adds are subtracted in
        // onItemClick.
        contentListView = pullDownListView.listView;
        // context was set in onCreate, which runs before onCreateView, so it is not null here.
        adapter = new CommentListAdapter(this, context, comments);
        contentListView.setAdapter(adapter);
        // The first page loads at once with firstLoad true. Without a network only a toast appears
        // and the list stays empty.
        if (CommonUtils.isNetworkConnected(getActivity()))
        {
            (new CommentListLoadTask(this)).execute(new String[0]);
        } else
        {
            Toast.makeText(getActivity(), "\u4EB2,\u5F53\u524D\u7F51\u7EDC\u4E0D\u7A33\u5B9A,\u8BF7\u7A0D\u540E\u5C1D\u8BD5", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Header rows shift positions. With one header, tapping the first comment gives position
        // 1, which becomes index 0. Tapping the header gives -1, which is ignored.
        position -= contentListView.getHeaderViewsCount();
        if (position >= 0)
        {
            Intent intent = new Intent(getActivity(), CommentFragmentActivity.class);
            HashMap comment = (HashMap)comments.get(position);
            // The flag is put on the shared map itself, so the row's map keeps it after the detail
            // screen opens.
            comment.put("CollectState", "0");
            intent.putExtra("data", comment);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onLoadMore()
    {
        // Skipped while a load is running or once every reported comment is loaded, for example 40
        // of 40.
        if (!isLoading && adapter.getCount() < totalCount)
        {
            if (CommonUtils.isNetworkConnected(getActivity()))
            {
                (new CommentListLoadTask(this)).execute(new String[0]);
            } else
            {
                Toast.makeText(getActivity(), "\u4EB2,\u5F53\u524D\u7F51\u7EDC\u4E0D\u7A33\u5B9A,\u8BF7\u7A0D\u540E\u5C1D\u8BD5", Toast.LENGTH_SHORT).show();
                // Still stops the spinner so the widget does not stay in its loading state.
                finishLoadingLater();
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("\u6211\u7684\u8BC4\u8BBA\u9875\u9762");
    }

    @Override
    public void onRefresh()
    {
        if (CommonUtils.isNetworkConnected(getActivity()))
        {
            // Resetting to page 0 makes the task request page 1. Because isRefreshing is set, the
            // task replaces the list instead of appending.
            pageIndex = 0;
            firstLoad = false;
            isRefreshing = true;
            (new CommentListLoadTask(this)).execute(new String[0]);
        } else
        {
            Toast.makeText(getActivity(), "\u4EB2,\u5F53\u524D\u7F51\u7EDC\u4E0D\u7A33\u5B9A,\u8BF7\u7A0D\u540E\u5C1D\u8BD5", Toast.LENGTH_SHORT).show();
            finishLoadingLater();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("\u6211\u7684\u8BC4\u8BBA\u9875\u9762");
    }

    final void finishLoadingLater(){
        // Posts RefreshRunnable to the list view's message queue, so it runs on the UI thread 100
        // ms later.
        pullDownListView.postDelayed(new RefreshRunnable(this), 100L);
    }

}
