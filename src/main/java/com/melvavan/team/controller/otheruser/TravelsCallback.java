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

  TravelsCallback(UserHomeActivity paramUserHomeActivity) {
    super();
    this.activity = paramUserHomeActivity;
  }

  @Override
  public void onStart()
  {
    this.activity.loading = true;
    this.activity.progressBarLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onFailure(Throwable paramThrowable)
  {
    Toast.makeText(this.activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onSuccess(JSONObject paramJSONObject)
  {
    try {
      UserHomeActivity localActivity = this.activity;
      localActivity.pageNo = (1 + localActivity.pageNo);
      if (this.activity.firstPage)
      {
        this.activity.adapter = new TravelListAdapter((Activity)this.activity.context, this.activity.travelList);
        this.activity.listView.setAdapter(this.activity.adapter);
        this.activity.footerView.setVisibility(View.VISIBLE);
        this.activity.firstPage = false;
      }
      this.activity.lastCount = paramJSONObject.getInt("total");
      JSONArray localJSONArray = paramJSONObject.getJSONArray("rows");
      int i = localJSONArray.length();
      for (int j = 0; j < i; ++j)
      {
        JSONObject localJSONObject = localJSONArray.getJSONObject(j);
        HashMap localHashMap = new HashMap();
        localHashMap.put("TravelsID", localJSONObject.getString("TravelsID"));
        localHashMap.put("TravelsName", localJSONObject.getString("TravelsName"));
        localHashMap.put("TravelsTime", localJSONObject.getString("TravelsTime"));
        localHashMap.put("PublishTime", localJSONObject.getString("PublishTime"));
        localHashMap.put("DestList", localJSONObject.getString("DestList"));
        localHashMap.put("TravelsCoverPhoto", localJSONObject.getString("TravelsCoverPhoto"));
        this.activity.travelList.add(localHashMap);
      }
      this.activity.travelCountText.setText(""+this.activity.lastCount);
      if (this.activity.travelList.size() == 0)
        this.activity.emptyView.setVisibility(View.VISIBLE);
      else {
        this.activity.emptyView.setVisibility(View.GONE);
      }
      this.activity.adapter.notifyDataSetChanged();
      return;
    } catch (Exception localException)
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
