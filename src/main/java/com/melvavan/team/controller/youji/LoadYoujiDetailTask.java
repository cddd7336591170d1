/*
 * Fetches a detail record with fetchDetail on a worker thread and then, on the main thread, parses
 * it and fills the YoujiDetailActivity's views. If parsing yields no display items, the activity
 * is closed with a toast instead. Otherwise the header, description, counters, title and photo are
 * set and the list adapter is refreshed. For other users' entries the chat contact is built, and
 * the list then scrolls to a saved position or to a requested fragment.
 */
package com.melvavan.team.controller.youji;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.model.RemainingDaysItem;
import com.melvavan.team.util.CommonUtils;

class LoadYoujiDetailTask extends AsyncTask<Void, Void, String>
{
  final YoujiDetailActivity activity;

  LoadYoujiDetailTask(YoujiDetailActivity activity)
  {
    this.activity = activity;
  }

  protected String loadDetail(Void[] params)
  {
    return this.activity.fetchDetail();
  }

  protected void showDetail(String result)
  {
    this.activity.parseDetail(result);

    // An empty displayItems list after parsing closes the screen, and the toast tells the user the
    // entry was hidden or deleted.
    if (this.activity.displayItems.size() == 0)
    {
      ((Activity)this.activity.context).finish();
      Toast.makeText(this.activity, "亲,查看的游记被隐藏或者被删除", Toast.LENGTH_SHORT).show();
    }
    else
    {
      // The chat bar is shown only when the entry does not belong to the current user.
      if (!this.activity.isSelf)
        this.activity.findViewById(R.id.chat_div).setVisibility(View.VISIBLE);
      this.activity.headerView.setVisibility(View.VISIBLE);
      this.activity.fillHeader();

      String temp = (String)this.activity.travelInfo.get("TravelsDesc");
      // The description is set only when it is non-null and non-empty, so otherwise the view keeps
      // its existing text; it passes through CommonUtils.toHalfWidth first.
      if ((temp != null) && (!temp.equals("")))
        this.activity.descText.setText(CommonUtils.toHalfWidth(temp));
      this.activity.refreshAttention();
      this.activity.refreshCommentCount();
      this.activity.refreshShare();
      this.activity.refreshUpvote();
      this.activity.titleNameText.setText((String)this.activity.travelInfo.get("TravelsName"));

      MyApplication.imageLoader.displayImage((String)this.activity.travelInfo.get("MemberPhoto"), this.activity.headImage);
      // isReady is cleared here, so the progress layout is hidden only by the first run that finds
      // it set.
      if (this.activity.isReady)
      {
        this.activity.isReady = false;
        this.activity.progressLayout.setVisibility(View.GONE);
      }

      this.activity.adapter.notifyDataSetChanged();

      if (!this.activity.isSelf)
      {
          this.activity.chatContact = this.activity.buildChatContact();
          // The chat button's state follows whether buildChatContact returned a contact, and it is
          // not null-checked beyond that.
          this.activity.updateChatButton(this.activity.chatContact != null);
      }

      // Scroll to the saved position, or else to the fragment that was asked for
      if (YoujiDetailActivity.position >= 0)
        this.activity.listView.setSelection(YoujiDetailActivity.position + this.activity.listView.getHeaderViewsCount());
      else if (!this.activity.fragmentId.equals(""))
        for (int i = 0; i < this.activity.displayItems.size(); i++)
        {
          // The containsKey test runs first, so items without a FragmentID are skipped before the
          // cast and equals.
          if ((((RemainingDaysItem)this.activity.displayItems.get(i)).attributes.containsKey("FragmentID")) && (((String)((RemainingDaysItem)this.activity.displayItems.get(i)).attributes.get("FragmentID")).equals(this.activity.fragmentId)))
            this.activity.listView.setSelection(this.activity.listView.getHeaderViewsCount() + i);
        }
    }
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
  }

  /**
   * This runs on the worker thread; showDetail runs from onPostExecute on the main thread because
   * it touches views.
   */
  protected String doInBackground(Void[] params)
  {
    return loadDetail(params);
  }

  protected void onPostExecute(String result)
  {
    showDetail(result);
  }
}
