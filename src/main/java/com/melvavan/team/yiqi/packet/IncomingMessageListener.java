/*
 * Handles inbound XMPP message packets. Bodies that are empty or contain any of three fixed server
 * phrases are dropped; the rest are keyed by the bare sender JID. Group chat messages become
 * ChatMessage records whose direction turns OUT when they come from the current user. Chat and
 * normal messages become ChatMessage2 entries, appended to a shared ChatSession in
 * XmppAppService.chatSessionCache and saved through ChatDao. Unless a delayed group message is
 * held back, the listener then bumps a per-room unread count in shared preferences, broadcasts
 * "newMsg" within this app and may play a sound.
 */
package com.melvavan.team.yiqi.packet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.activity.ChatRoomRegistry;
import com.melvavan.team.yiqi.chat2.ChatDao;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.chat2.DateUtils;
import com.melvavan.team.yiqi.chat2.NotificationHelper;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.ChatMessage;
import com.melvavan.team.yiqi.model.ChatMessage2;
import com.melvavan.team.yiqi.model.ChatSession;
import com.melvavan.team.yiqi.service.RoomChat;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DelayInformation;

public class IncomingMessageListener
  implements PacketListener
{
  /**
   * Static, so the gap between sounds is measured across all listener instances; 0 means no sound
   * has played yet.
   */
  private static long lastSoundTime;
  /**
   * Overwritten on each chat or normal packet, so it holds only the most recent sender's session.
   */
  ChatSession conversation;
  /**
   * Created lazily on the first sound that passes every check, then reused.
   */
  MediaPlayer player;
  private SimpleDateFormat dayFormat;
  private SimpleDateFormat timeFormat;

  static
  {
    lastSoundTime = 0L;
  }

  public IncomingMessageListener()
  {
    player = null;
    dayFormat = new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault());
    timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
  }

  /**
   * Counts notice messages per room under "key_notice_count_" plus the room JID, starting from 0;
   * commit writes synchronously.
   */
  private void incrementNoticeCount(ChatMessage chatMessage)
  {
    int i = 1 + XmppAppService.sharedPreferences.getInt("key_notice_count_" + chatMessage.getRoomJid(), 0);
    SharedPreferences.Editor editor = XmppAppService.sharedPreferences.edit();
    editor.putInt("key_notice_count_" + chatMessage.getRoomJid(), i);
    editor.commit();
  }

  /**
   * Only a null chatMessage, which comes from the chat/normal path, skips the mute check.
   */
  private void playNotifySound(ChatMessage chatMessage, ChatMessage2 chatMessage2)
  {
    // Only rooms whose mute setting (by room number, as the room settings store it) is 0 play a sound.
    if (chatMessage == null || AppSession.user.getIntCounter(chatMessage.getRoomId()) == 0)
    {
      // dayFormat ends with a space, so today plus an "HH:mm:ss" setting gives a string timeFormat
      // can parse.
      String today = this.dayFormat.format(new Date());
      String startTime = today + XmppAppService.playAudioMode.startTime;
      String endTime = today + XmppAppService.playAudioMode.endTime;
      // 只在设定的时间段内播放提示音
      try
      {
        // The allowed window runs from start up to but not including end. With 08:00:00 and
        // 22:00:00, 21:59:59 plays and 22:00:00 does not. A ParseException skips the window check
        // entirely.
        if (this.timeFormat.parse(startTime).getTime() > System.currentTimeMillis())
          return;
        if (System.currentTimeMillis() >= this.timeFormat.parse(endTime).getTime())
          return;
      }
      catch (ParseException e)
      {
      }
      // 5秒内不重复播放
      if ((lastSoundTime == 0L) || (System.currentTimeMillis() - lastSoundTime > 5000L))
      {
        // The timestamp is set before the direction check, so an OUT message also starts a new gap
        // even though it plays nothing.
        lastSoundTime = System.currentTimeMillis();
        if ((chatMessage != null) && (chatMessage.getDirection().equalsIgnoreCase("IN")) || ((chatMessage2 != null) && (chatMessage2.getDirection().equalsIgnoreCase("IN"))))
        {
          if (player == null)
            player = MediaPlayer.create(XmppAppService.context.getApplicationContext(), R.raw.msn);
          try
          {
            if (player != null)
            {
              // Stopping and then preparing again makes start replay the sound from the beginning,
              // even if it is still playing.
              player.stop();
              player.prepare();
              player.start();
            }
          }
          catch (IllegalStateException e)
          {
            e.printStackTrace();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
  }

  @Override
  public void processPacket(Packet packet) 
  		{
    try {
    	ChatMessage chatMessage = null;
    	Log.d("debug","收到消息：" + packet.toXML());
    	// Only Message packets are expected; any other type throws on this cast and ends in the
    	// outer catch.
    	Message message = (Message)packet;
    	// An indexOf result of -1 means the phrase is absent. A body containing any of the three
    	// phrases is neither stored nor broadcast.
    	if ((message.getBody() != null) && !message.getBody().toString().equals("") 
    		&& message.getBody().indexOf("该房间不是匿名的") <= -1 
    		&& message.getBody().indexOf("确认配置之前已锁住该房间") <= -1
    		&& message.getBody().indexOf("该房间现在已解锁") <= -1
    		) {
    		// 服务器发来的消息显示通知
    		if (message.getFrom().equals(XmppConnectionHelper.serverName)) {
    			// After the notification, server messages still go through the normal handling
    			// below.
    			NotificationHelper.showNotification(XmppAppService.context.getApplicationContext(), R.drawable.default_headimg, message.getFrom() + ":  " + message.getBody());
    		}
    		   		
    		String roomjid = message.getFrom();
    		if (roomjid.contains("/")) {
    			roomjid = roomjid.substring(0, roomjid.indexOf("/"));
    		}
    		
    		String body = message.getBody();
    		
    		Date sendTime = new Date();

    		ChatMessage2 chatMessage2 = null;
    		boolean shouldBroadcast = true;

    		// Types other than chat, normal or groupchat store nothing. shouldBroadcast stays true
    		// for them, so they are still counted and broadcast.
    		if ((!message.getType().toString().equalsIgnoreCase("chat")) && (!message.getType().toString().equalsIgnoreCase("normal"))) {
    			if (message.getType().toString().equalsIgnoreCase("groupchat")) {
					// 写入群聊消息
					// 解析出发送人
					String fromJid = message.getFrom();
					// This is the local part of the room JID, e.g. room1, not the sender's
					// nickname.
					String fromUser = message.getFrom().substring(0, roomjid.indexOf("@"));
					String fromNickname = "";	
					String friendUserId = "";
					if (message.getProperty("friendUserId") != null) {
						friendUserId = message.getProperty("friendUserId").toString();
					}
					if (fromJid.contains("/")) {
						fromNickname = fromJid.split("/")[1];
					}
					chatMessage = new ChatMessage(fromUser, body, DateUtils
							.formatDateTime(sendTime), "IN",
							fromNickname,
							roomjid, 
							friendUserId);
					chatMessage.setMsgId(friendUserId + ChatUtils.parseMessageTime(body));
					// 判断该消息是否本人的消息，如果是本人的，则修改入站标志为"OUT"
					MultiUserChat muc = ChatRoomRegistry.roomChats.get(roomjid);
					// For a registered room, the room number comes from the RoomChat and direction
					// follows friendUserId. Otherwise the nickname is compared with the member
					// name. Registered entries must be RoomChat instances, or the cast throws.
					if (muc != null) {
						chatMessage.setRoomId(((RoomChat) muc).getRoomId());
						if (friendUserId.equalsIgnoreCase(XmppAppService.currentUser)) {
							chatMessage.setDirection("OUT");
						}
					} else {
						if (fromNickname.equalsIgnoreCase(AppSession.user.getMemberName())) {
							chatMessage.setDirection("OUT");
						}
					}
					try {
						// Index 4 is the flag written by the photo threads' prefix:
						// "02\247|1\247|" has 1 there when noticeMode is on. A shorter body
						// throws, and the count stays unchanged.
						if ('1' == message.getBody().charAt(4)) {
							this.incrementNoticeCount(chatMessage);
						}
					} catch (Exception e) {
					}
					
					//将部分离线消息转换时间格式
					Collection<PacketExtension> collection =  message.getExtensions();
					if (collection != null && collection.size() > 0) {
						ArrayList<PacketExtension> arrayList = new ArrayList<PacketExtension>();
						for (PacketExtension pe : collection) {
							arrayList.add(pe);
						}
						// When the first extension is "delay", the DelayInformation is read from
						// the second one, so at least two extensions must be present.
						PacketExtension pe0 = arrayList.get(0);
						if (pe0.getElementName().equalsIgnoreCase("delay")) {
							DelayInformation di = (DelayInformation)arrayList.get(1);
							chatMessage.setSendTime(di.getStamp());
							// 离线消息：只有在好友列表中找到发送人时才设置头像、保存并广播
							shouldBroadcast = false;
							for (ChatFriend chatFriend : ChatRoomRegistry.chatFriends)
							{
								if (chatFriend.getAccount().equalsIgnoreCase(fromUser)) {
									if (chatFriend.getHeadBitmap() != null) {
										chatMessage.setHeadBitmap(chatFriend.getHeadBitmap());
										// Of the group messages, only these delayed ones are saved
										// by this listener.
										ChatDao.getInstance((Context)null).saveGroupRecord(chatMessage);
										shouldBroadcast = true;
										break;										
									}									
								}
							}
						}
					}
    			}
    		} else {
    			// saved msg to diffrent conversation base on from 
    			this.conversation = XmppAppService.chatSessionCache.get(roomjid);
    			
    			if (this.conversation == null) {
    				this.conversation = new ChatSession();
    				XmppAppService.chatSessionCache.put(roomjid, this.conversation);
    			}
    			
    			if (body.startsWith("notice=")) {
    				// The receive time is passed to the wrapper before the body is stored and
    				// broadcast.
    				body = ChatUtils.wrapNoticeMessage(body, sendTime.getTime());
    			}	
    			
    			// insert msg to message list
    			chatMessage2 = new ChatMessage2(message.getFrom().substring(0, roomjid.indexOf("@")), body, DateUtils.formatDateTime(sendTime), "IN");
    			
    			// 写入消息
    			conversation.addMessage(chatMessage2);
    			ChatDao.getInstance(XmppAppService.context).saveChatRecord(chatMessage2, roomjid);

    			// Only for account 1000000 is a ChatFriend row with one unread message saved for
    			// the sender.
    			if (XmppAppService.currentUser.equals("1000000")) {
    				ChatFriend chatRoom = new ChatFriend();
    				chatRoom.setAccount(chatMessage2.getUserName());
    				chatRoom.setType("0");
    				chatRoom.setLastChatContent(ChatUtils.formatPreviewForSender(body, chatRoom, "IN"));
    				chatRoom.setJid(roomjid);
    				chatRoom.setUnreadCount(1);
    				ChatDao.getInstance(XmppAppService.context).saveRoom(chatRoom);
    			}

    			// update msg count
    			this.conversation.unreadCount = (1 + this.conversation.unreadCount);
    			
			}
    		 	
    		if (shouldBroadcast) {
    		 	// update msg count SP
    		 	int count = XmppAppService.sharedPreferences.getInt(roomjid + XmppAppService.currentUser, 0);
    		 	XmppAppService.sharedPreferences.edit().putInt(roomjid + XmppAppService.currentUser, 1 + count).commit();
    		 		    		 	
    		 	// IM main view update UI	
    		 	Intent intent = new Intent("newMsg");
    		 	// A JID without '@' makes substring throw here, after the message has already been
    		 	// stored.
    		 	intent.putExtra("user", roomjid.substring(0, roomjid.indexOf("@")));
    		 	intent.putExtra("msg", body);
    		 	intent.putExtra("date", DateUtils.formatDateTime(sendTime));
    		 	if (chatMessage != null) {
    		 		chatMessage.setSendTime(sendTime);
    		 		intent.putExtra("groupMsg", chatMessage);
    		 		intent.putExtra("inOrOut", chatMessage.getDirection());    				
    		 	} else {
    		 		intent.putExtra("inOrOut", "IN");
    		 	}
    		 	// setPackage limits delivery to receivers in this app.
    		 	intent.setPackage(XmppAppService.context.getPackageName());
    		 	XmppAppService.context.sendBroadcast(intent);
    		 	
    		 	// playing callout sound
    		 	this.playNotifySound(chatMessage, chatMessage2);
    		}	
    			
    	}
    } catch (Exception e) {
    	e.printStackTrace();
    }		
  }
}
