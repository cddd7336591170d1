/*
 * Converts chat message bodies between a received wire form and an internal record form whose
 * fields are separated by "§|", builds one-line list previews and reads timestamps from those
 * records, and bundles XMPP roster, avatar, offline-message and room helpers built on Smack. The
 * static helpers share state kept in XmppAppService (offline message cache, friend info cache,
 * chat session cache, shared preferences) and in AppSession.user. wrapNoticeMessage writes records
 * whose two-digit kind and 0/1 flag pick the branch in formatPreviewText and parseMessageTime, so
 * the field layouts of all three must stay in step. loadOfflineMessages fills offlineMessageCache,
 * which syncRoster reads for previews and unread counts and then clears, so offline messages show
 * in the list only if loading runs first. The instance methods report results through the Handler
 * given to setHandler: 100 when a roster sync ends and 107 from NickNameFetcher.
 */
package com.melvavan.team.yiqi.chat2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.util.StorageUtil;
import com.melvavan.team.pic.PicUploader;
import com.melvavan.team.yiqi.activity.ChatRoomRegistry;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.ChatMessage;
import com.melvavan.team.yiqi.model.ChatMessage2;
import com.melvavan.team.yiqi.model.ChatSession;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppAccountRosterUtils;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.RoomChat;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.OfflineMessageManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.packet.VCard;

public class ChatUtils {
	
	/**
	 * 获取指定聊天记录的preview显示信息
	 */
	public static String formatLastMessage(ChatMessage message, ChatFriend chatFriend){
		String mlastmessage="";
		if(message.getContent() == null){
			return mlastmessage;
		}
		
		// Incoming messages are prefixed with the sender's name. Outgoing ones use the user's own
		// per-room nickname, stored in PrefsStore under "chatroom_" plus the room id, falling back
		// to the member name.
		String preText = "IN".equals(message.getDirection())?message.getSenderName():PrefsStore.get("chatroom_"+chatFriend.getRoomId(), AppSession.user.getMemberName()).toString();
		mlastmessage = formatPreviewText(message.getContent(), preText+": ");
		
		return mlastmessage;
	}
	
	/**
	 * Any body that starts with one of the fixed marker prefixes becomes a record
	 * "kind§|flag§|fields…§|timestamp", where the flag copies the digit after "notice=". Bodies
	 * that match no prefix are returned unchanged. Example: the #01 prefix followed by "hello",
	 * with timestamp 123, gives "01§|0§|hello§|123".
	 */
	public static String wrapNoticeMessage(String message, long timestamp){
		String noticeData = message;
		if(message.startsWith("notice=0|||N1e2W3_4@=%5_M6S7g8#01|||")){
			noticeData = message.replace("notice=0|||N1e2W3_4@=%5_M6S7g8#01|||", "");
			noticeData = "01§|0§|"+noticeData+"§|"+timestamp;
		}else if(message.startsWith("notice=1|||N1e2W3_4@=%5_M6S7g8#01|||")){
			noticeData = message.replace("notice=1|||N1e2W3_4@=%5_M6S7g8#01|||", "");
			noticeData = "01§|1§|"+noticeData+"§|"+timestamp;
		}else if(message.startsWith("notice=0|||N1e2W3_4@=%5_M6S7g8#02|||")){
			
			noticeData = message.replace("notice=0|||N1e2W3_4@=%5_M6S7g8#02|||", "");
			// The rest of the body is split on "|||" and both parts are kept in order, giving five
			// fields with the timestamp at index 4. A rest with no "|||" throws
			// ArrayIndexOutOfBoundsException, which is not caught here.
			String[] picinfo = noticeData.split("\\|\\|\\|");
			noticeData = "02§|0§|"+ picinfo[0]+"§|"+ picinfo[1]+"§|"+timestamp;
		}else if(message.startsWith("notice=1|||N1e2W3_4@=%5_M6S7g8#02|||")){
			noticeData = message.replace("notice=1|||N1e2W3_4@=%5_M6S7g8#02|||", "");
			String[] picinfo = noticeData.split("\\|\\|\\|");
			noticeData = "02§|1§|"+picinfo[0]+"§|"+picinfo[1]+"§|"+timestamp;
		}else if(message.startsWith("notice=0|||N1e2W3_4@=%5_M6S7g8#03|||")){
			noticeData = message.replace("notice=0|||N1e2W3_4@=%5_M6S7g8#03|||", "");
			String[] topicinfo = noticeData.split("\\|\\|\\|");
			// With two parts an empty third field is inserted. With three parts the second and
			// third are swapped, so "a|||b|||c" becomes "03§|0§|a§|c§|b§|ts". Either way the
			// timestamp lands at index 5.
			if(topicinfo.length == 2){
				noticeData = "03§|0§|"+ topicinfo[0]+"§|§|"+ topicinfo[1]+"§|"+timestamp;
			}else{
				noticeData = "03§|0§|"+ topicinfo[0]+"§|"+ topicinfo[2]+"§|"+topicinfo[1]+"§|"+timestamp;
			}
		}else if(message.startsWith("notice=1|||N1e2W3_4@=%5_M6S7g8#03|||")){
			noticeData = message.replace("notice=1|||N1e2W3_4@=%5_M6S7g8#03|||", "");
			String[] topicinfo = noticeData.split("\\|\\|\\|");
			if(topicinfo.length == 2){
				noticeData = "03§|1§|"+ topicinfo[0]+"§|§|"+ topicinfo[1]+"§|"+timestamp;
			}else{
				noticeData = "03§|1§|"+ topicinfo[0]+"§|"+ topicinfo[2]+"§|"+topicinfo[1]+"§|"+timestamp;
			}
		}else if(message.startsWith("notice=0|||N1e2W3_4@=%5_M6S7g8#04|||")){
			noticeData = message.replace("notice=0|||N1e2W3_4@=%5_M6S7g8#04|||", "");
			String[] locationinfo = noticeData.split("\\|\\|\\|");
			
			// A single part is placed after an empty field. Two parts are swapped, so "x|||y"
			// becomes "04§|0§|y§|x§|ts". The timestamp is at index 4 in both cases.
			if(locationinfo.length == 1){
				noticeData = "04§|0§|"+"§|"+locationinfo[0]+"§|"+timestamp;
			}else{
				noticeData = "04§|0§|"+ locationinfo[1]+"§|"+locationinfo[0]+"§|"+timestamp;
			}
		}else if(message.startsWith("notice=1|||N1e2W3_4@=%5_M6S7g8#04|||")){
			noticeData = message.replace("notice=1|||N1e2W3_4@=%5_M6S7g8#04|||", "");
			String[] locationinfo = noticeData.split("\\|\\|\\|");
			
			if(locationinfo.length == 1){
				noticeData = "04§|1§|"+"§|"+locationinfo[0]+"§|"+timestamp;
			}else{
				noticeData = "04§|1§|"+ locationinfo[1]+"§|"+locationinfo[0]+"§|"+timestamp;
			}
		}
		
		return noticeData;
	}
	
	
	/**
	 * 获取预览信息显示内容
	 */
	public static String formatPreview(String message, ChatFriend chatFriend){
		String mlastmessage="";
		if(message == null){
			return mlastmessage;
		}
		
		// The prefix is always the user's own room nickname, whoever sent the message.
		String preText = PrefsStore.get("chatroom_"+chatFriend.getRoomId(), AppSession.user.getMemberName()).toString();
		mlastmessage = formatPreviewText(message, preText+": ");
		
		return mlastmessage;
	}
	
	/**
	 * Both directions give the preview with no name prefix, and chatFriend is not read. This is
	 * the form syncRoster uses for list entries.
	 */
	public static String formatPreviewForSender(String message, ChatFriend chatFriend, String type){
		String mlastmessage="";
		if(message == null){
			return mlastmessage;
		}
		
		// 别人发的：IN 自己发的：OUT
		if("IN".equals(type)){
			mlastmessage = formatPreviewText(message, "");
		}else{
			mlastmessage = formatPreviewText(message, "");
		}
		
		return mlastmessage;
	}
	
	public static String formatPreviewWithName(String message, ChatFriend chatFriend, String type,String nickname){
		String mlastmessage="";
		if(message == null){
			return mlastmessage;
		}
		
		// Incoming messages take the given nickname. Outgoing ones take the same room nickname as
		// formatLastMessage.
		String preText = nickname;
		// 别人发的：IN 自己发的：OUT
		if(!"IN".equals(type)){
			preText = PrefsStore.get("chatroom_"+chatFriend.getRoomId(), AppSession.user.getMemberName()).toString();
		}
		mlastmessage = formatPreviewText(message, preText+": ");
		
		return mlastmessage;
	}
	
	/**
	 * content must not be null. The callers return early on null before reaching this.
	 */
	public static String formatPreviewText(String content, String pre){
		String mlastmessage = "";
		// Kind 01 records show their third field. Example: "01§|1§|hi§|5" splits to
		// ["01","1","hi","5"], giving pre+"hi". Kinds 02, 03 and 04 show a fixed label for a
		// shared picture, travel note or location. Any other content is shown as it is.
		if(content.startsWith("01§|0§|")){
			String[] picinfo = content.split("§\\|");
			mlastmessage = pre+picinfo[2];
		}else if(content.startsWith("01§|1§|")){
			String[] picinfo = content.split("§\\|");
			mlastmessage = pre+picinfo[2];
		}else if(content.startsWith("02§|0§|")){
			mlastmessage = pre+"分享图片";
		}else if(content.startsWith("02§|1§|")){
			mlastmessage = pre+"分享图片";
		}else if(content.startsWith("03§|0§|")){
			mlastmessage = pre+"分享游记";
		}else if(content.startsWith("03§|1§|")){
			mlastmessage = pre+"分享游记";
		}else if(content.startsWith("04§|0§|")){
			mlastmessage = pre+"分享位置";
		}else if(content.startsWith("04§|1§|")){
			mlastmessage = pre+"分享位置";
		}else{
			mlastmessage = pre+content;
		}
		
		return mlastmessage;
	}
	
	/**
	 * 查询离线消息，并存到数据库中
	 * 
	 */
	public static void loadOfflineMessages(){
		// Offline messages are stored in the database and the offline cache, and each one adds one
		// to a per-sender unread counter. Only messages with the jabber:x:delay extension are
		// kept, but deleteMessages removes all of them from the server. An exception before
		// deleteMessages leaves the messages on the server, and it is only printed.
		OfflineMessageManager offlineMessageManager = new OfflineMessageManager(XmppConnectionHelper.getConnection());
        try {
            Iterator<org.jivesoftware.smack.packet.Message> it = offlineMessageManager.getMessages();
            System.out.println(offlineMessageManager.supportsFlexibleRetrieval());
            System.out.println("离线消息数量: " + offlineMessageManager.getMessageCount());
            HashMap<String, ArrayList<ChatMessage2>> offmsgs = new HashMap<String, ArrayList<ChatMessage2>>();
            
            // Clearing first means the cache holds only this batch when syncRoster reads it.
            XmppAppService.offlineMessageCache.clear();
            while (it.hasNext()) {
                org.jivesoftware.smack.packet.Message message = it.next();
                System.out.println("收到离线消息, Received from 【" + message.getFrom() + "】 message: " + message.getBody());
                // The resource is stripped, so "alice@host/phone" becomes the bare JID
                // "alice@host". The bare JID is the key for the cache, the database record and the
                // unread counter.
                String from =  message.getFrom().split("/")[0];
                String content = message.getBody();
                if(message.getExtension("jabber:x:delay")!=null){
	                // The server's delay stamp, not the arrival time, becomes the message time.
	                String stamp = DateUtils.formatDate(((DelayInformation)message.getExtension("jabber:x:delay")).getStamp(),"yyyy-MM-dd HH:mm:ss");
	                // The bare JID is a prefix of the full JID, so its '@' index cuts the full JID
	                // to the local part, for example "alice".
	                ChatMessage2 msg = new ChatMessage2(message.getFrom().substring(0, from.indexOf("@")), content, stamp, "IN");
	                if(XmppAppService.offlineMessageCache.containsKey(from)){
	                	XmppAppService.offlineMessageCache.get(from).add(msg);
	                }else{
	                	ArrayList<ChatMessage2> amsgs = new ArrayList<ChatMessage2>();
	                	amsgs.add(msg);
	                	XmppAppService.offlineMessageCache.put(from, amsgs);
	                }
	                ChatDao.getInstance(XmppAppService.context).saveChatRecord(msg, from);
	                
	                // The counter key is the bare JID followed by the current user, so counts stay
	                // apart per logged-in account. commit writes synchronously.
	                int unreadcount = XmppAppService.sharedPreferences.getInt(from+XmppAppService.currentUser,0);
	                XmppAppService.sharedPreferences.edit().putInt(from+XmppAppService.currentUser, unreadcount+1).commit();
                }
            }
            offlineMessageManager.deleteMessages();
        } catch (XMPPException e) {
            e.printStackTrace();
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
     * 接受好友添加请求
     */
    public static void acceptSubscription(String jid, String name, final Activity currAct, Roster roster, Handler handler){
       // The local part of the JID is the fallback nickname. A local part equal to the text
       // "null", in any case, ends the method before anything is sent.
       String username = jid.split("@")[0];
       if(username==null || username.equalsIgnoreCase("null")){
        	return;
        }else if(name==null||"".equals(name)){
        	name = username;
        }
       // The order is: approve the request with a subscribed presence, add the requester back to
       // our roster, then tell the UI with handler message 103 carrying friendId and nickName.
       Presence pres = new Presence(Presence.Type.subscribed);
       pres.setTo(jid);
       Log.d("debug", "发送给:"+jid);
       XmppConnectionHelper.getConnection().sendPacket(pres);//发送
       // 添加回去
       XmppAccountRosterUtils.addEntryBack(roster, jid, name);
       android.os.Message msg = new android.os.Message();
       Bundle data = new Bundle();
       data.putString("friendId", jid);
       data.putString("nickName", name);
       msg.what = 103;
       msg.setData(data);
       handler.sendMessage(msg);
    }
    
    
	/**
     * 下载头像并上传到服务器，可选地再保存到VCard
     */
    public static boolean uploadHeadImage(Context context, boolean isupdateCard){
    	boolean nextflag = true;
    	// The image is first downloaded from the URL saved under "current_head_image_url" into
    	// appDir/tmp/head<memberNo>.jpg. The upload and the VCard both read that same local file.
    	String downloadfilepath = String.format(StorageUtil.appDir + "/tmp/head%s.jpg",AppSession.user.getMemberNo());
    	String imgurl = PrefsStore.get("current_head_image_url", "").toString();
    	/** 先下载、上传头像、存储到VCard*/
        // 1.下载到本地
        nextflag = PicUploader.downloadFile(imgurl, downloadfilepath);
        System.out.println("nextflag1:"+nextflag+", downloadpath:"+imgurl);
        if(nextflag){
	        // 2.上传头像到服务器上
        	nextflag = PicUploader.uploadMemberPic(downloadfilepath, AppSession.user.getMemberNo());
        	System.out.println("nextflag2:"+nextflag+", downloadpath:"+imgurl);
        	// The member photo points at the local file once the download has succeeded, whatever
        	// the upload result.
        	AppSession.user.setMemberPhoto(Uri.fromFile(new File(downloadfilepath)).toString());
         }
         // 3.再保存到VCard和缓存中
         if(nextflag && isupdateCard){
        	 System.out.println("updateVCard:"+nextflag+", downloadpath:"+downloadfilepath);
        	 saveAvatar(downloadfilepath);
         }
         
		 return nextflag;
    }
    
    /**
     * 添加好友
     */
    public static boolean addFriend(FriendInfo chatFriend){
    	// Sends the roster request, then puts the friend first in ChatRoomRegistry.chatFriends and
    	// caches the FriendInfo, marked "1", by account. Any exception gives false, but steps
    	// already done are not undone.
    	boolean nextFlag = false;
    	try {
    		String username = chatFriend.getAccount();
    		String nickname = chatFriend.getNickName();
    		Roster roster = XmppConnectionHelper.getConnection().getRoster();
    		String userid = username+"@"+XmppConnectionHelper.getConnection().getServiceName();
    		/** 申请添加好友 */
			XmppAccountRosterUtils.addEntry(roster, userid, nickname, AppSession.user.getMemberName());
			
			// 将添加的好友信息放到缓存中，和列表中
			ChatFriend cfriend = new ChatFriend();
			cfriend.setType("0");
			cfriend.setAccount(username);
			cfriend.setNickName(nickname);
			cfriend.setJid(userid); // XMPP的ID
			cfriend.setHeadBitmap(chatFriend.getHeadBitmap());
			ChatRoomRegistry.chatFriends.add(0, cfriend);
			chatFriend.setFriendState("1"); // 表示已经添加
			XmppAppService.friendInfoCache.put(username, chatFriend);
			nextFlag = true;
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return nextFlag;
    }
    
    /**
     * 记载好友头像信息，先从缓存中读取，没有则从服务器远程下载
     */
    public static Bitmap loadFriendAvatar(String buddyName,String nickname){
    	Bitmap mBitmap = null;
    	try{
    		// 先从缓存中取
	    		if (XmppAppService.friendInfoCache!=null && XmppAppService.friendInfoCache.containsKey(buddyName)) {
	    			FriendInfo friend = XmppAppService.friendInfoCache.get(buddyName);
			  	  	return friend.getHeadBitmap();
		  	  	}
    	} catch (Exception e) {
    		e.printStackTrace();
    		return mBitmap;
    	}
    	try{
	  	  	// 从远程下载
	  	  	if(!buddyName.equals("1000000")){
		  	  	FriendInfo friend = new FriendInfo();
		  	  	friend.setAccount(buddyName);
		  	  	friend.setNickName(nickname);
		  	  	VCard vCard = new VCard();
		      	vCard.load(XmppConnectionHelper.getConnection(), XmppAccountRosterUtils.toJid(buddyName));
		  	  	// Only a real decoded avatar is cached. With no avatar the default bitmap is
		  	  	// returned uncached, so the next call queries the server again.
		  	  	if(vCard.getAvatar()!=null&&vCard.getAvatar().length>0){
		  	  		mBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(vCard.getAvatar()));
		  	  		friend.setHeadBitmap(mBitmap);
		  	  		// 在这里保存到缓存中
		  	  		XmppAppService.friendInfoCache.put(buddyName, friend);
	  	  		}else{
	  	  			mBitmap = MyApplication.defaultHeadBitmap;
	  	  			friend.setHeadBitmap(mBitmap);
	  	  		}
	  	  	}else{
	  	  		/* setDefaultHeadImage */
	  	  		mBitmap = BitmapFactory.decodeResource(XmppAppService.context.getResources(), R.drawable.laoma_pic);
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    		// Any failure during the remote load falls back to the shared default bitmap.
    		try{
    		mBitmap = MyApplication.defaultHeadBitmap;
    		}catch(Exception e2){e2.printStackTrace();}
    	}
    	
    	return mBitmap;
    }
    
	/**
	 * Replaces the user's own VCard avatar with the bytes of the file at path and refreshes the
	 * cached bitmap for the user's member number. Returns true only if every step succeeded, and
	 * false when offline.
	 */
	public static boolean saveAvatar(String path) {
		boolean nextFlag = false;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		
		try {
            if(XmppConnectionHelper.isConnected()){
	           VCard vCard = new VCard();
	           vCard.load(XmppConnectionHelper.getConnection(), XmppAccountRosterUtils.toJid(AppSession.user.getMemberNo()));
	
	            fis = new FileInputStream(path);  
	            bis = new BufferedInputStream(fis);  
	            baos = new ByteArrayOutputStream();  
	            byte[] data = new byte[1024];  
	            int len = 0;  
	            // The file is copied in 1 KB chunks. read returns -1 at the end of the file.
	            while (-1 != (len = bis.read(data))) {  
	              baos.write(data, 0, len);  
	              baos.flush();  
	            }  
	            
	
	             // 头像数据
	            vCard.setAvatar(baos.toByteArray());
	             // 保存用户vCard
	            vCard.save(XmppConnectionHelper.getConnection());
	            
	            // 更新缓存中的头像图片
	            if(XmppAppService.friendInfoCache.containsKey(AppSession.user.getMemberNo())){
	            	XmppAppService.friendInfoCache.get(AppSession.user.getMemberNo()).setHeadBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray())));
	            }
            }else{
            	// This return still runs the finally block, where all three streams are null and
            	// are skipped.
            	return nextFlag;
            }
         nextFlag = true;	      
         } catch (Exception e) {
            e.printStackTrace();
         } finally{
        	  if (fis != null) {
        		  try {
        			  fis.close();
        		  } catch (IOException e) {
        			  e.printStackTrace();
        		  }
        	  }
        	  if (bis != null) {
        		  try {
        			  bis.close();
        		  } catch (IOException e) {
        			  e.printStackTrace();
        		  }
        	  }
        	  if (baos != null) {
        		  try {
        			  baos.close();
        		  } catch (IOException e) {
        			  e.printStackTrace();
        		  }
        	  }
         }
		return nextFlag;
     }
	
    /**
     * Returns the subscription type of the JID's roster entry. Returns null when the JID is not in
     * the roster or any call throws.
     */
    public static RosterPacket.ItemType getRosterItemType(String jid){
    	RosterPacket.ItemType mItemType = null;
        try {
        	Roster roster = XmppConnectionHelper.getConnection().getRoster();
        	// 判断是不是好友
        	RosterEntry entry = roster.getEntry(jid);
        	if(entry==null){    // 不是好友
        	}else{  // 是好友
        		mItemType = entry.getType();
        	}    
        } catch (Exception e) {
			e.printStackTrace();
		}
        return mItemType;
    }
	    
    /**
     * 返回RosterEntry
     */
    public static ChatFriend getRosterContact(String jid){
    	// Builds a list entry from the roster entry, using the account as the nickname when the
    	// roster name is empty. State "1" means a two-way subscription and "2" any other. Returns
    	// null when the JID is absent or on error.
    	ChatFriend contactFriend = null;
    	try{
	    	Roster roster = XmppConnectionHelper.getConnection().getRoster();
	        // 判断是不是好友
	        RosterEntry entry = roster.getEntry(jid);
	        if(entry==null){    // 不是好友
	        }else{  // 是好友
	        	contactFriend = new ChatFriend();
	        	contactFriend.setJid(entry.getUser());
	        	contactFriend.setType("0");
	        	contactFriend.setAccount(XmppAccountRosterUtils.parseUsername(entry.getUser()));
	          	if(entry!=null && entry.getName()!=null && !entry.getName().equals("")){
	        		contactFriend.setNickName(entry.getName());
	           	}else{
	           		contactFriend.setNickName(contactFriend.getAccount());
	        	}
	        	contactFriend.setStatus(entry.getStatus());
	        	if(entry.getType()==RosterPacket.ItemType.both){
	        		contactFriend.setFriendState("1"); // 是好友，且是双向添加
	        	}else{
	        		contactFriend.setFriendState("2");// 是好友，单项添加
	        	}
	        }    
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return contactFriend;
    }
    
    /**
     * 解析消息内容的时间（以时间戳的方式来传递）
     */
    public static long parseMessageTime(String message){
    	// Reads the timestamp field at the index each kind uses in wrapNoticeMessage: 3 for 01, 4
    	// for 02 and 04, 5 for 03. Example: "02§|0§|a§|b§|99" gives 99. An unknown prefix, a
    	// missing field or non-numeric text gives the current time.
    	long time = System.currentTimeMillis();
    	try {
    		if(message.startsWith("01§|0§|")){
    			String[] picinfo = message.split("§\\|");
    			time = Long.valueOf(picinfo[3]);
    		}else if(message.startsWith("01§|1§|")){
    			String[] picinfo = message.split("§\\|");
    			time = Long.valueOf(picinfo[3]);
    		}else if(message.startsWith("02§|0§|")){
    			String[] picinfo = message.split("§\\|");
    			time = Long.valueOf(picinfo[4]);
    		}else if(message.startsWith("02§|1§|")){
    			String[] picinfo = message.split("§\\|");
    			time = Long.valueOf(picinfo[4]);
    		}else if(message.startsWith("03§|0§|")){
    			String[] picinfo = message.split("§\\|");
    			time = Long.valueOf(picinfo[5]);
    		}else if(message.startsWith("03§|1§|")){
    			String[] picinfo = message.split("§\\|");
    			time = Long.valueOf(picinfo[5]);
    		}else if(message.startsWith("04§|0§|")){
    			String[] picinfo = message.split("§\\|");
    			time = Long.valueOf(picinfo[4]);
    		}else if(message.startsWith("04§|1§|")){
    			String[] picinfo = message.split("§\\|");
    			time = Long.valueOf(picinfo[4]);
    		}
		} catch (Exception e) {
			time = System.currentTimeMillis();
		}
    	
    	return time;
    } 
    
    public RoomChat joinRoom(String room, String nickname, String password){
    	RoomChat muc;
    	//通过传入的房间JID确定群聊房间
       try {  
           // The room JID is recorded only if none is recorded yet. It is recorded before join, so
           // it stays set even when the join fails. An XMPPException returns null.
           muc = new RoomChat(XmppConnectionHelper.getConnection(), room);
           if(XmppAppService.currentRoomJid==null || XmppAppService.currentRoomJid.equals("")){
        	   XmppAppService.currentRoomJid = room; // 记录加入的房间
           }
          // 通过昵称和聊天密码接入房间
          muc.join(nickname, password);
       } catch (XMPPException e) {  
          e.printStackTrace();  
          muc=null;
       }  
       return muc;
    }
    
    private Context context;
    public void setContext(Context context) {
        this.context = context;
    }
    
    /**
     * Package-private so NickNameFetcher can post to it directly. It must be set before syncRoster
     * or fetchNickname runs.
     */
    Handler handler;
    public void setHandler(Handler handler){
    	this.handler = handler;
    }
    
    /**
     * With currUser null the whole list is rebuilt: entries of type "0" are removed and one entry
     * per roster item is added. With currUser set, only roster items whose local part matches it,
     * ignoring case, are added and existing entries are kept. Handler message 100 is sent only if
     * no exception occurs.
     */
    public void syncRoster(ArrayList<ChatFriend> mroster, Collection<RosterEntry> rosters, String currUser){
    	try{
    		if(currUser==null){
    			// The loop goes backwards so a removal does not shift elements that have not yet
    			// been checked.
    			for (int i = mroster.size() - 1; i >-1; i--) {
    				if(mroster.get(i).getType().equals("0")) //如果是同步单个好友添加，则不用删除
    					mroster.remove(i);
    			}
    		}
   		 for (RosterEntry entry : rosters) {
   			 if(currUser==null || currUser.equalsIgnoreCase(entry.getUser().split("@")[0])){
		   		final ChatFriend chat = new ChatFriend();
		   		chat.setJid(entry.getUser());
		   		if(entry.getType()==RosterPacket.ItemType.both){
		       		chat.setFriendState("1");
		       	}else{
		       		chat.setFriendState("2");
		       	}
		   		/** 这里用异步去加载图片 */
				BitmapLoadTask task = new BitmapLoadTask(this, chat);
	          	// executeOnExecutor exists from API 11 and lets the avatar tasks run in parallel
	          	// on the shared pool. Older versions only have execute.
	          	if(Build.VERSION.SDK_INT>10)
	    	    	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					task.execute();
				
		   		chat.setType("0");
		   		if(entry.getName()!=null && !entry.getName().equals("")){
		   			// The helper account "1000000" on this server always gets a fixed display
		   			// name, whatever its roster name.
		   			if(chat.getJid().equals("1000000@"+XmppConnectionHelper.serverName)){
		   				chat.setNickName("旅行助手客服");
		   			}else{
		   				chat.setNickName(entry.getName());
		   			}
		      	}else{// 从服务器获取昵称
		      		// The nickname arrives later, on the background thread, as handler message
		      		// 107. Until then the entry has no nickname.
		      		fetchNickname(chat.getAccount());
		   		}
		   		
		   		chat.setStatus(entry.getStatus());
		   		
		   		/** 是否通过缓存来更新列表 */
		   		if(XmppAppService.offlineMessageCache.containsKey(entry.getUser())){
		   			ArrayList<ChatMessage2> arrayList = XmppAppService.offlineMessageCache.get(entry.getUser());
		   			
		   			// 更新缓存列表信息
		   			ChatMessage2 lastMessage = arrayList.get(arrayList.size()-1);
	    			chat.setLastMsgTime(lastMessage.getTime()); // 显示时间
	    			chat.setLastChatContent(ChatUtils.formatPreviewForSender(lastMessage.getContent(), chat, lastMessage.getDirection()));
		   			chat.setUnreadCount(arrayList.size());
		   			// 未读总数已在加载离线消息时逐条累加
		   		}else{ // 暂时还没有消息缓存，用数据库中的最后一条聊天记录
		   			// Without cached offline messages, the newest record from the database is used
		   			// through chatSessionCache. An absent or empty session leaves the preview
		   			// unset.
		   			ChatDao.getInstance(XmppAppService.context).loadLastChatRecord(entry.getUser());
		   			ChatSession csession = XmppAppService.chatSessionCache.get(entry.getUser());
		   			if(csession!=null&&csession.getMessageCount()>0){
		   				ChatMessage2 lastMessage = csession.getMessage(csession.getMessageCount()-1);
		    			chat.setLastMsgTime(lastMessage.getTime()); // 显示时间
		    			chat.setLastChatContent(ChatUtils.formatPreviewForSender(lastMessage.getContent(), chat, lastMessage.getDirection()));
		   			}
		   		}
		   		
		   		mroster.add(chat);
	       	}
        }
   		// The cache is cleared after the loop so each offline batch feeds unread counts only once.
   		XmppAppService.offlineMessageCache.clear();
        handler.sendEmptyMessage(100);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
   }
    
    /**
     * 尝试从服务器获取用户的昵称
     * @param userid
     */
    public void fetchNickname(final String userid){
    	// Each call starts a new plain thread.
    	new Thread(new NickNameFetcher(this, userid)).start();
    }
    
    /**
     * 使用AsyncTask加载图片
     * @param friend
     */
    public void loadChatAsync(ChatFriend friend){
    	/** 这里用异步去加载图片 */
		BitmapLoadTask task = new BitmapLoadTask(this, friend);
      	// Uses the same executor choice as syncRoster, so avatar loads run in parallel on API 11
      	// and above.
      	if(Build.VERSION.SDK_INT>10)
	    	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
    }
}
