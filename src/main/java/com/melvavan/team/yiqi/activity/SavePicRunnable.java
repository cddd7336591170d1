/*
 * Saves the picture shown in ChatPicShowActivity to local storage as a background job. It derives
 * the object key from the image URL and downloads that object from the "jwimages" bucket into
 * appDir/image. It then makes a 240x320 thumbnail and records both files in t_fragmentinfo, along
 * with location and destination values from the intent extras. The outcome text is always sent to
 * the activity's handler as message 0, including after any exception.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Message;

import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.pic.OssUploader;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.ImageUtils;
import com.melvavan.team.util.StorageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SavePicRunnable implements Runnable {

	final ChatPicShowActivity activity;
	
	SavePicRunnable(final ChatPicShowActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(activity);
		String message = "";
		try{
			String objkey = activity.imageUrl;
			// Removing each known host string leaves the object key, and the _s1 suffix is then
			// swapped for _s2, so a_b_c_d_e_s1.JPG becomes a_b_c_d_e_s2.JPG.
			for (int i=0;i<ChatPicShowActivity.imageHosts.length;i++) {
				objkey = objkey.replace(ChatPicShowActivity.imageHosts[i], "");
			}
			objkey =  objkey.replace("_s1.JPG", "_s2.JPG");
			File file = new File(StorageUtil.appDir + "/image");
			if (!file.exists()) {
				file.mkdirs();
			}
			String photoTime = AppSession.user.getMemberNo()+(new SimpleDateFormat("_yyyy_MM_dd_HHmmss_", Locale.getDefault())).format(new Date())+System.currentTimeMillis();
			double location_longitude = 0.0;
			double location_latitude = 0.0;
			String destName = "";
			// Missing extras fall back to 0.0 coordinates, an empty name and destination code "0".
			// A non-numeric coordinate throws and is reported as a failed download.
			if(activity.getIntent().getStringExtra("longitude") != null)
				location_longitude = Double.valueOf(activity.getIntent().getStringExtra("longitude"));
			if(activity.getIntent().getStringExtra("latitude") != null)
				location_latitude = Double.valueOf(activity.getIntent().getStringExtra("latitude"));
			if(activity.getIntent().getStringExtra("destName") != null)
				destName = activity.getIntent().getStringExtra("destName");
			String destCode = "0";
			if(activity.getIntent().getStringExtra("destCode") != null)
				destCode = activity.getIntent().getStringExtra("destCode");
			String smallPicPath = file.getAbsolutePath()+File.separator;
			String uniqueID = StorageUtil.createUniqueId(new Date().getTime());
			String[] keyParts=objkey.split("_");
			String photoname = "";
			Date date = new Date();
			// With five or more underscore-separated parts, parts 1 to 4 of the key follow the
			// member number: a_b_c_d_e_s2.JPG gives member_b_c_d_e_millis.JPG. Otherwise the name
			// uses Date's year offset from 1900, its zero-based month and its day of the week.
			if(keyParts.length>=5){
				photoname = AppSession.user.getMemberNo()+"_"+keyParts[1]+"_"+keyParts[2]+"_"+keyParts[3]+"_"+keyParts[4]+"_"+date.getTime()+".JPG";
			}else{
				photoname = AppSession.user.getMemberNo()+"_"+date.getYear()+"_"+date.getMonth()+"_"+date.getDay()+"_"+date.getTime()+".JPG";
			}
			String thumbnailPath = smallPicPath +  photoname.replace(".JPG", "_s0.JPG");
			// A failed download or a failed thumbnail leaves the failure text in message and skips
			// the insert.
			if(!OssUploader.getOssClient().downloadObject("jwimages", objkey, smallPicPath + photoname)){
				message = "下载文件失败";
			}else{
				OrderInfo order = new OrderInfo();
				if (!ImageUtils.saveThumbnail(smallPicPath + photoname, thumbnailPath, 240, 320, 0, 0, order)) {
					message = "下载文件失败";
				}else{
					// The order values read after saveThumbnail go into photoWidth, photoHeight
					// and photoDirection. photoname, photoTime and destName are each bound twice
					// because each fills two columns.
					dbHelper.execSql("insert into t_fragmentinfo (Longitude,Latitude,SmallPicPath,PhotoType,PhotoTime,PhotoAddress,OrgPhotoName,CellWifiInfo,RealTime,photoname,photopath,locType,accuracy,DestCode,DestName,UniqueID,photoWidth,photoHeight,photoDirection, MemberNo) values ("+location_longitude+","+location_latitude+",?,0,?,?,?,'',?,?,?,-1,-1,?,?,?,"+order.getQuantity()+","+order.getStatus()+","+order.getFlag()+",?)",
							new String[] { thumbnailPath, photoTime, destName, photoname, photoTime, photoname, smallPicPath, destCode, destName, uniqueID, String.valueOf(AppSession.user.getMemberNo()) });
					message = "图片保存成功";
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			message = "下载文件失败";
		}
		Message msg = activity.handler.obtainMessage(0,message);
		activity.handler.sendMessage(msg);
	}
}
