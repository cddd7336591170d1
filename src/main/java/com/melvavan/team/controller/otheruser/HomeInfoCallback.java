package com.melvavan.team.controller.otheruser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

import org.json.JSONObject;

class HomeInfoCallback extends JsonHttpResponseHandler {
  final UserHomeActivity activity;

  HomeInfoCallback(UserHomeActivity paramUserHomeActivity) {
    super();
    this.activity = paramUserHomeActivity;
  }

  @Override
  public void onStart() {
    this.activity.progressBarLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onFailure(Throwable paramThrowable) {
    Toast.makeText(this.activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onSuccess(JSONObject paramJSONObject) {
    try {
      this.activity.extraData.put("memberName", paramJSONObject.getString("memberName"));
      this.activity.extraData.put("memberPhoto", paramJSONObject.getString("memberPhoto"));
      this.activity.extraData.put("backgroundImageUrl", paramJSONObject.getString("backgroundImageUrl"));
      this.activity.extraData.put("IsAttention", paramJSONObject.getString("IsAttention"));
      this.activity.extraData.put("attentionCount", paramJSONObject.getString("attentionCount"));
      this.activity.extraData.put("memberID", paramJSONObject.getString("memberID"));
      this.activity.memberNo = paramJSONObject.getString("memberNo");
      this.activity.extraData.put("memberNo", this.activity.memberNo);
      this.activity.extraData.put("memberSign", paramJSONObject.getString("memberSign"));
      ImageView localImageView = (ImageView) this.activity.findViewById(R.id.myhome_header_photo);
      localImageView.setOnClickListener(new PhotoClickListener(this));

      TextView localTextView = (TextView) this.activity.findViewById(R.id.titlename);
      try {
        this.activity.nickName = ((String)this.activity.extraData.get("memberName"));
        localTextView.setText(this.activity.nickName);
        this.activity.nameText.setText(this.activity.nickName);
        MyApplication.imageLoader.displayImage((String)this.activity.extraData.get("memberPhoto"), localImageView);
      } catch (Exception localException) {
        localException.printStackTrace();
      }
      MyApplication.imageLoader.displayImage((String)this.activity.extraData.get("backgroundImageUrl"), this.activity.avatarImage);
      this.activity.chatButton.setEnabled(true);
    } catch (Exception localException1) {
      Toast.makeText(this.activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onFinish()
  {
    this.activity.progressBarLayout.setVisibility(View.GONE);
  }

}
