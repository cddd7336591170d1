/*
 * Response handler for a user's home-page profile request. onStart shows the activity's progress
 * layout and onFinish hides it. onSuccess copies the profile fields from the JSON into the
 * activity's extraData map and memberNo field. It then fills the title, name, photo and background
 * views and enables the chat button. A missing field makes getString throw, so the outer catch
 * shows the load-failed toast and none of the views after that point are updated.
 */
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

  HomeInfoCallback(UserHomeActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onStart() {
    this.activity.progressBarLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onFailure(Throwable error) {
    Toast.makeText(this.activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onSuccess(JSONObject response) {
    try {
      this.activity.extraData.put("memberName", response.getString("memberName"));
      this.activity.extraData.put("memberPhoto", response.getString("memberPhoto"));
      this.activity.extraData.put("backgroundImageUrl", response.getString("backgroundImageUrl"));
      this.activity.extraData.put("IsAttention", response.getString("IsAttention"));
      this.activity.extraData.put("attentionCount", response.getString("attentionCount"));
      this.activity.extraData.put("memberID", response.getString("memberID"));
      // memberNo is kept both as an activity field and in extraData.
      this.activity.memberNo = response.getString("memberNo");
      this.activity.extraData.put("memberNo", this.activity.memberNo);
      this.activity.extraData.put("memberSign", response.getString("memberSign"));
      ImageView photoView = (ImageView) this.activity.findViewById(R.id.myhome_header_photo);
      // The listener reads memberPhoto from extraData when clicked, not now, so it sees whatever
      // value extraData holds at that moment.
      photoView.setOnClickListener(new PhotoClickListener(this));

      TextView titleView = (TextView) this.activity.findViewById(R.id.titlename);
      // Failures in setting the name or the photo are caught here, so the background image and the
      // chat button are still set afterwards.
      try {
        this.activity.nickName = ((String)this.activity.extraData.get("memberName"));
        titleView.setText(this.activity.nickName);
        this.activity.nameText.setText(this.activity.nickName);
        MyApplication.imageLoader.displayImage((String)this.activity.extraData.get("memberPhoto"), photoView);
      } catch (Exception e) {
        e.printStackTrace();
      }
      MyApplication.imageLoader.displayImage((String)this.activity.extraData.get("backgroundImageUrl"), this.activity.avatarImage);
      // The chat button is enabled only once profile data has loaded successfully.
      this.activity.chatButton.setEnabled(true);
    } catch (Exception e) {
      Toast.makeText(this.activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onFinish()
  {
    this.activity.progressBarLayout.setVisibility(View.GONE);
  }

}
