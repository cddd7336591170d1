/*
 * Uploads the cropped paper photo in the background. It pushes the file at photoUri to OSS
 * storage, then posts the resulting public URL to the server to update the guide's paper record.
 * On a server statusCode of 1 it sets paperChanged, stores the URL in originalData and sends 1002
 * carrying the URL; every other outcome sends 1003. The progress dialog opened by uploadPaper is
 * dismissed once either branch has finished.
 */
package com.melvavan.team.controller.more;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

import com.melvavan.team.pic.OssUploader;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.HttpPoster;

class PaperUploadTask implements Runnable{
	final TourguideStep1Fragment fragment;
	
	PaperUploadTask(TourguideStep1Fragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		// The member number and the current time in milliseconds give each upload its own object
		// key. The public URL is the OSS host plus this key.
		String ossObjectName = "tuanyouShop/tourguide/" + AppSession.user.getMemberNo()
        		+ "_" + System.currentTimeMillis() + "_s1.JPG";
        String internetUrl = "http://" + OssUploader.ossHost + "/"
        		+ ossObjectName;
        Log.d("debug", "上传的图片路径:" + internetUrl + ", 本地图片路径:" + fragment.activity.photoUri.getPath());
        int uploadResult = OssUploader.uploadImage(ossObjectName,
        		fragment.activity.photoUri.getPath());
        // Only a result of 2 from uploadImage counts as a stored file; any other value skips the
        // server update.
        if(uploadResult == 2){
        	HashMap<String, String> params = new HashMap<String, String>();
    		params.put("tourguideNo", AppSession.user.getTourGuideNo());
    		params.put("tourguidePaperURL", internetUrl);
    		String result = HttpPoster.post("http://app.tourapp.example/TourGuideInfo_updateTourguidePaperURL.do",
    				params);
    		System.out.println(result);
        	if(result != null){
        		try {
					JSONObject response = new JSONObject(result);
					if(response.optInt("statusCode", 0) == 1){
						fragment.activity.paperChanged = true;
						fragment.activity.originalData.put("TourGuidePaperURL", internetUrl);
						fragment.handler.sendMessage(
								fragment.handler.obtainMessage(1002, internetUrl));
						
					}else{
						fragment.handler.sendEmptyMessage(1003);
					}
				} catch (Exception e) {
					fragment.handler.sendEmptyMessage(1003);
				}
        	}else{
        		fragment.handler.sendEmptyMessage(1003);
        	}
        }else{	
        	fragment.handler.sendEmptyMessage(1003);
        }
        fragment.progressDialog.dismiss();
	}
}
