/*
 * Builds and sends a WeChat share of a fixed download page on its own thread. It uses the WxShare
 * helper for the thumbnail bitmap, the transaction ID and the API object, and session chooses
 * between the chat session scene and the timeline.
 */
package com.melvavan.team.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvavan.team.util.BitmapUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

 class WeChatShareThread extends Thread {
	 
    final WxShare helper;
	private final String title;
	private final String description;
	private final Boolean session;
	private final Context context;
	private final int thumb;
	 
	WeChatShareThread(WxShare helper,String title,  
	     String description, Boolean session, Context context, int thumb) {
		 super();
		this.helper=helper;
		this.title = title;  
        this.description = description;  
        this.session=session;  
        this.context=context;
        this.thumb=thumb;
	 }
	 
	public void run() {  
    	WXMediaMessage msg = new WXMediaMessage();  
               	
        WXWebpageObject webpage = new WXWebpageObject();  
        webpage.webpageUrl = "http://app.example/down.html";  
        msg.mediaObject = webpage;               
        
        // The thumbnail is scaled to 150x150, and the original is recycled before the scaled copy
        // is turned into PNG bytes.
        try{  
            Bitmap thumbBmp =helper. loadBitmap(context, thumb);  
            Bitmap sharedBmp = Bitmap.createScaledBitmap(thumbBmp, 150, 150, true);  
            thumbBmp.recycle();  
                       
            msg.thumbData=BitmapUtils.bitmapToPngBytes(sharedBmp,true);  
        } finally{  
        	msg.title = title;    
            msg.description = description;     
              
            SendMessageToWX.Req req = new SendMessageToWX.Req();  
            req.transaction = helper. makeUniqueId("");  
            req.message = msg;  
            if(session)
                req.scene = SendMessageToWX.Req.WXSceneSession;  
            else
            	req.scene = SendMessageToWX.Req.WXSceneTimeline;  
            helper.api.sendReq(req);  
        }  
    }  
 
}
