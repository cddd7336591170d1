/*
 * Response handler for one page of a user's travel list. onStart sets the activity's loading flag
 * and shows progress, and onFinish clears both. onSuccess advances pageNo, creates and attaches
 * the adapter on the first page, and appends each row as a map to the shared travelList. It then
 * updates the count label and toggles the empty view, and any JSON error shows the load-failed
 * toast.
 */
package com.melvavan.team.controller.otheruser;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;
import com.melvavan.team.adapter.TravelListAdapter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class TravelsCallback extends JsonHttpResponseHandler {
  final UserHomeActivity activity;

  TravelsCallback(UserHomeActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onStart()
  {
    this.activity.loading = true;
    this.activity.progressBarLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onFailure(Throwable error)
  {
    Toast.makeText(this.activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onSuccess(JSONObject response)
  {
    try {
      UserHomeActivity homeActivity = this.activity;
      // pageNo goes up before parsing, so a page whose JSON then fails still counts as fetched.
      homeActivity.pageNo = (1 + homeActivity.pageNo);
      // The adapter is built once over travelList, so later pages only append rows and call
      // notifyDataSetChanged.
      if (this.activity.firstPage)
      {
        this.activity.adapter = new TravelListAdapter((Activity)this.activity.context, this.activity.travelList);
        this.activity.listView.setAdapter(this.activity.adapter);
        this.activity.footerView.setVisibility(View.VISIBLE);
        this.activity.firstPage = false;
      }
      // lastCount holds the response's total, which is what the label shows, not the number of
      // rows on this page.
      this.activity.lastCount = response.getInt("total");
      JSONArray rows = response.getJSONArray("rows");
      int i = rows.length();
      // Each row must have all six fields; a missing one throws and leaves the rows already added
      // in this page in the list.
      for (int j = 0; j < i; ++j)
      {
        JSONObject row = rows.getJSONObject(j);
        HashMap travel = new HashMap();
        travel.put("TravelsID", row.getString("TravelsID"));
        travel.put("TravelsName", row.getString("TravelsName"));
        travel.put("TravelsTime", row.getString("TravelsTime"));
        travel.put("PublishTime", row.getString("PublishTime"));
        travel.put("DestList", row.getString("DestList"));
        travel.put("TravelsCoverPhoto", row.getString("TravelsCoverPhoto"));
        this.activity.travelList.add(travel);
      }
      this.activity.travelCountText.setText(""+this.activity.lastCount);
      // The empty check uses the accumulated list, so once any page has added rows the empty view
      // stays hidden.
      if (this.activity.travelList.size() == 0)
        this.activity.emptyView.setVisibility(View.VISIBLE);
      else {
        this.activity.emptyView.setVisibility(View.GONE);
      }
      this.activity.adapter.notifyDataSetChanged();
      return;
    } catch (Exception e)
    {
      Toast.makeText(this.activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onFinish()
  {
    this.activity.loading = false;
    this.activity.progressBarLayout.setVisibility(View.GONE);
  }
}
