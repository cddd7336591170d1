/*
 * Handles the spot info request for SpotDetailActivity, showing a modal progress dialog from start
 * to finish whatever the outcome. On success it inspects the first element of the data array. With
 * baikeFlag 1 it copies that element's text and photo fields into the activity and sends message
 * 1; otherwise it stores SpotURL and sends message 0. Request failures and parse errors show the
 * same load-failed toast.
 */
package com.melvavan.team.controller.nearby;

import android.app.ProgressDialog;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import org.json.JSONArray;
import org.json.JSONObject;

class SpotDetailResponseHandler extends JsonHttpResponseHandler {
	final SpotDetailActivity activity;

	SpotDetailResponseHandler(SpotDetailActivity spotDetailActivity) {
		this.activity = spotDetailActivity;
	}

	@Override
	public void onStart() {
		activity.progressDialog = new ProgressDialog(activity, 0);
		activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.progressDialog.setMessage("请稍候...");
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		// Neither back nor outside touches can cancel the dialog, so it stays until onFinish.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	@Override
	public void onFailure(Throwable error) {
		Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject response) {
		JSONArray array;
		try {
			array = response.getJSONArray("data");
			// Only the first entry is read; an empty data array throws and ends in the failure
			// toast.
			JSONObject object = array.getJSONObject(0);
			if (object.getString("baikeFlag").equals("1")) { // 百科
				activity.spotName = object.getString("SpotName");

				activity.spotDesc = object.getString("SpotDesc");
				activity.spotDescPhotos = object.getJSONArray("SpotSpotDescPhoto");

				activity.address = object.getString("SpotAddress");
				activity.geoPhotos = object.getJSONArray("SpotGeographicalPositionPhoto");

				activity.tourInfo = object.getString("SpotTourInfo");
				activity.tourInfoPhotos = object.getJSONArray("SpotTourInfoPhoto");

				activity.other = object.getString("SpotOther");
				activity.otherPhotos = object.getJSONArray("SpotOtherPhoto");
				// The fields are written before the message is sent, so the handler reads this
				// response's values.
				activity.handler.sendEmptyMessage(1);
			} else {
				activity.spotUrl = object.getString("SpotURL");
				activity.handler.sendEmptyMessage(0);
			}
		} catch (Exception ex) {
			Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFinish() {
		// Relies on onStart having created the dialog; the field is then cleared.
		activity.progressDialog.dismiss();
		activity.progressDialog = null;
	}
}
