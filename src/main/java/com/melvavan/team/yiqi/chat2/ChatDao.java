/*
 * Stores and reads chat data in the app's SQLite database through one shared DatabaseHelper:
 * per-friend messages in chatRecord, room messages in groupchatRecord, and the conversation list
 * in friendRoomChat. Message reads and writes are scoped by XmppAppService.currentUser in
 * whosRecord, while conversation-list rows are scoped by the session member number in memberNo.
 * Some loaders push rows straight into XmppAppService.chatSessionCache instead of returning them,
 * while the paging readers return twenty-row windows counted back from the newest row. getInstance
 * hands out one lazily built instance whose database handle is taken once in the constructor.
 */
package com.melvavan.team.yiqi.chat2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvavan.team.R;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.ChatMessage;
import com.melvavan.team.yiqi.model.ChatMessage2;
import com.melvavan.team.yiqi.model.ChatSession;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ChatDao {
	/**
	 * Created on the first getInstance call; the Context passed then decides the helper that every
	 * later caller shares.
	 */
	private static ChatDao instance = null;
	private DatabaseHelper helper;
	/**
	 * Taken once in the constructor; the message methods and insertWelcomeMessage use it directly,
	 * while the other friendRoomChat methods go through helper.
	 */
	private SQLiteDatabase db;
	/**
	 * Rows per page in getGroupRecords and getChatRecords, so callers paging back should advance
	 * offset in steps of 20.
	 */
	private final int pageLimit = 20;
	private final int pageSize = 20;

	/**
	 * Uses replace rather than insert, so a row that conflicts with any unique constraint on
	 * groupchatRecord is deleted and re-added instead of failing.
	 */
	public void saveGroupRecord(ChatMessage msg) {
		ContentValues values = new ContentValues();
		values.put("username", msg.getUserName());
		values.put("msg", msg.getContent());
		// Stored as fixed-width yyyy-MM-dd HH:mm:ss text, so text order matches time order, which
		// getLastGroupRecord relies on when it sorts by sendtime.
		values.put("sendTime", DateUtils.formatDateTime(msg.getSendTime()));
		values.put("inOrOut", msg.getDirection());
		values.put("friend", msg.getSenderName());
		values.put("whosRecord", XmppAppService.currentUser);
		values.put("room", msg.getRoomJid());
		values.put("friendUserName", msg.getFriendUserName());
		values.put("msgId", msg.getMsgId());
		db.replace("groupchatRecord", "_id", values);
	}

	/**
	 * Rewrites the stored text of a room message, found by its message id.
	 */
	public void updateMessage(ChatMessage msg) {
		ContentValues values = new ContentValues();
		values.put("msg", msg.getContent());
		// The filter has only msgId, so every row with that id is rewritten, whatever its room or
		// owning account.
		db.update("groupchatRecord", values, "msgId = ?", new String[] { msg.getMsgId() });
	}

	/**
	 * Appends a message exchanged with fromUser; unlike room messages, sendTime is stored exactly
	 * as getTime returns it, and insert adds a new row on each call, so saving the same message
	 * twice gives two rows.
	 */
	public void saveChatRecord(ChatMessage2 msg, String fromUser) {
		ContentValues values = new ContentValues();
		values.put("username", msg.getUserName());
		values.put("msg", msg.getContent());
		values.put("sendTime", msg.getTime());
		values.put("inOrOut", msg.getDirection());
		values.put("friend", fromUser);
		values.put("whosRecord", XmppAppService.currentUser);
		db.insert("chatRecord", "_id", values);
	}

	public void loadChatRecords(String from) {
		// The inner query takes the 20 newest rows by _id, and the outer one re-sorts them
		// ascending, so the session receives them oldest first.
		Cursor cursor = db.rawQuery(
				"select a.username,a.msg,a.sendTime,a.inOrOut from(select * from chatRecord where whosRecord = ? and friend = ? order by _id desc LIMIT 20)a order by a._id", new String[] { XmppAppService.currentUser, from});
		while (cursor.moveToNext()) {
			ChatMessage2 msg = new ChatMessage2(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
			// The session is looked up for every row but created at most once per friend; when the
			// friend has no rows, no session is created.
			ChatSession cs = XmppAppService.chatSessionCache.get(from);
			if(cs == null){
				cs = new ChatSession();	
				XmppAppService.chatSessionCache.put(from, cs);
			}
			cs.addMessage(msg);
		}
		cursor.close();
	}

	/**
	 * Adds only the single newest message with that friend to its cached session; any exception is
	 * printed and swallowed.
	 */
	public void loadLastChatRecord(String from) {
		try {
			Cursor cursor = db.rawQuery(
					"select a.username,a.msg,a.sendTime,a.inOrOut  from chatRecord a where whosRecord = ? and friend = ? order by _id desc LIMIT 1", new String[] { XmppAppService.currentUser, from });
			if (cursor.moveToFirst()){
				ChatMessage2 msg = new ChatMessage2(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
				ChatSession cs = XmppAppService.chatSessionCache.get(from);
				if(cs == null){
					cs = new ChatSession();	
					XmppAppService.chatSessionCache.put(from, cs);
				}
				cs.addMessage(msg);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the current room for the current user: rows come newest first after skipping offset,
	 * and each is inserted at index 0, so the page ends up in time order. Offset 0 gives the 20
	 * newest, offset 20 the 20 before those.
	 */
	public ArrayList getGroupRecords(int offset) {
		ArrayList messages = new ArrayList();
		String sql = "select a.username,a.msg,a.sendTime,a.inOrOut,a.friend,a.room,a.friendUserName from" +
		"(select * from groupchatRecord where whosRecord = ? and room = ? order by _id desc LIMIT " + pageLimit + " offset " + offset + ")a ";
		Cursor cursor = db.rawQuery(sql, new String[] { XmppAppService.currentUser, XmppAppService.currentRoomJid});
		while (cursor.moveToNext()) {
			ChatMessage msg = new ChatMessage(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
			// Rows with null text are dropped, so a page can hold fewer than 20 messages even when
			// older rows remain.
			if(msg.getContent() != null)
				messages.add(0, msg);
		}
		cursor.close();
		return messages;
	}

	/**
	 * Unlike getGroupRecords, the page stays newest first as the query orders it, and rows with
	 * null text are kept.
	 */
	public ArrayList getChatRecords(int offset, String from) {
		ArrayList messages = new ArrayList();
		String sql = "select a.username,a.msg,a.sendTime,a.inOrOut from chatRecord a where whosRecord = ? and friend = ? order by _id desc LIMIT " + pageLimit + " offset " + offset;
		Cursor cursor = db.rawQuery(sql, new String[] { XmppAppService.currentUser,from});
		while (cursor.moveToNext())
			messages.add(new ChatMessage2(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor
					.getString(3)));
		cursor.close();
		return messages;
	}

	/**
	 * Returns the room's newest message, by sendtime text, as a map keyed by column name, or null
	 * when there are no rows, limit is 0, or the query throws. Only the first row is read, so any
	 * positive limit gives the same result.
	 */
	public HashMap getLastGroupRecord(String roomName, int limit) {
		HashMap msg = null;		
		try {
			String sql = "select a.username,a.msg,a.sendTime,a.inOrOut,a.friend,a.room,a.friendUserName from(" +
			"select * from groupchatRecord where whosRecord = ? and room = ? order by sendtime desc LIMIT "+ limit + " offset 0)a";
			Cursor cursor = db.rawQuery(sql, new String[] { XmppAppService.currentUser, roomName });
			if (cursor.moveToFirst()) {
				msg = new HashMap();
				msg.put("msg", cursor.getString(cursor.getColumnIndex("msg")));
				msg.put("sendTime", cursor.getString(cursor.getColumnIndex("sendTime")));
				msg.put("inOrOut", cursor.getString(cursor.getColumnIndex("inOrOut")));
				msg.put("friendUserName", cursor.getString(cursor.getColumnIndex("friendUserName")));
				msg.put("friend", cursor.getString(cursor.getColumnIndex("friend")));
			} 
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * Takes the database handle once; callers normally go through getInstance to share one
	 * instance.
	 */
	public ChatDao(Context context) {
		this.helper = DatabaseHelper.getInstance(context);
		this.db = helper.getDatabase();
	}

	public void clearFriendRooms() {
		try {
			// No memberNo filter, so conversation-list rows of every account are removed; failures
			// are printed and ignored.
			helper.execSql("delete from friendRoomChat", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a conversation-list row tagged with the signed-in member number through
	 * helper.replaceRow. chatTime is always blank, and imgHead is set only when the friend carries
	 * image bytes.
	 */
	public void saveRoom(ChatFriend r) {
		ContentValues values = new ContentValues();
		values.put("name", r.getAccount());
		values.put("roomid", r.getRoomId());
		values.put("nickname", r.getNickName());
		values.put("chatType", r.getType());
		values.put("iconUrl", r.getPhotoUrl());
		values.put("chatTime", "");
		values.put("lastMsgTime", r.getLastMsgTime());
		values.put("lastChatContent", r.getLastChatContent());
		values.put("roomOwner", r.getRoomOwner());
		values.put("msgCount", r.getUnreadCount());
		values.put("entityId", r.getJid());
		if (r.getImgHead() != null)
			values.put("imgHead", r.getImgHead());
		values.put("nickNameUser",r.getNickNameUser());
		values.put("subject", r.getSubject());
		values.put("memberNo", AppSession.user.getMemberNo());
		helper.replaceRow("friendRoomChat", values);
	}

	public void deleteRoom(String id) {
		try {
			// 多个帐号切换 避免删除A帐号群提示信息
			StringBuilder sb = new StringBuilder();
			sb.append("delete from friendRoomChat where roomid=");
			// sqlEscapeString wraps each value as a quoted SQL literal and doubles inner quotes,
			// so ids containing quotes still match as text.
			sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
			sb.append(" and memberNo=");
			sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(AppSession.user.getMemberNo())));
			helper.execSql(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the signed-in member's conversation-list rows, narrowed by whereSql when given,
	 * which is appended verbatim after " and ". Returns an empty list when no member number is
	 * set, and whatever rows were read before any error.
	 */
	public ArrayList getRooms(String whereSql) {
		final ArrayList<ChatFriend> returnrooms = new ArrayList<ChatFriend>();
		try {
			if (AppSession.user.getMemberNo() == null || AppSession.user.getMemberNo().equals("")) {
				return returnrooms;
			}
			String sql = "select name,roomid,nickname,chatType,iconUrl,chatTime,lastMsgTime,lastChatContent,roomOwner,msgCount,imgHead,nickNameUser,subject,entityId from friendRoomChat where memberNo='"
					+ AppSession.user.getMemberNo() + "'";
			if (whereSql != null) {
				sql += " and " + whereSql;
			}
			Cursor cursor = helper.query(sql, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						// 1:name 2:roomid,3:nickname,4:chattype,5:iconurl,6:chattime 7:lastmsgtime 
						// 8:lastchatcontent,9:roomowner,10:msgcount,11:imgHead
						ChatFriend room = new ChatFriend();
						room.setAccount(cursor.getString(0));
						room.setRoomId(cursor.getString(1));
						room.setNickName(cursor.getString(2));
						room.setType(cursor.getString(3));
						room.setPhotoUrl(cursor.getString(4));
						// Column 5, chatTime, is selected but not copied onto the ChatFriend, so
						// the indexes here skip from 4 to 6.
						room.setLastMsgTime(cursor.getString(6));
						room.setLastChatContent(cursor.getString(7));
						room.setRoomOwner(cursor.getString(8));
						room.setUnreadCount(cursor.getInt(9));
						// A null or empty blob leaves both image fields unset; bytes that fail to
						// decode still set imgHead, while the bitmap is null.
						byte[] temp = cursor.getBlob(10);
						if (temp != null && temp.length > 0) {
							Bitmap iconBitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
							room.setImgHead(temp);
						    room.setHeadBitmap(iconBitmap);
						}
						room.setNickNameUser(cursor.getString(11));
						room.setSubject(cursor.getString(12));
						room.setJid(cursor.getString(13));
						returnrooms.add(room);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnrooms;
	}

	/**
	 * Only the Context of the first call is used; later Contexts are ignored.
	 */
	public static ChatDao getInstance(Context context) {
		if (instance == null) {
			instance = new ChatDao(context);
		}
		return instance;
	}

	/**
	 * Adds the member's welcome message from the fixed sender account 1000000 at most once. If
	 * chatRecord already holds an incoming row from that sender with the same text for this
	 * member, it returns false. Otherwise it inserts the message, raises that chat's unread count
	 * in shared preferences, writes a conversation-list row using a bundled image as icon, and
	 * returns true. synchronized keeps two concurrent calls on the shared instance from both
	 * passing the check.
	 */
	public synchronized boolean insertWelcomeMessage() {
		Cursor cursor = null;
		boolean ret = false;
		try {
			String from = new StringBuilder("1000000").append("@").append(XmppConnectionHelper.serverName).toString();
			// Quotes are doubled first because MessageFormat treats a single quote as an escape;
			// the template It's {0} becomes It''s {0} and formats with the name Ann to It's Ann.
			String welcomemsg = MessageFormat.format(
	                AppSession.member.getWelcomeMessage().replace("'", "''"), AppSession.user.getMemberName()
	            );
			cursor = db.rawQuery(
					"SELECT * FROM chatRecord t WHERE t.friend=? AND t.inOrOut =? AND t.whosRecord = ? and msg = ? ",
					new String[] { from , "IN", AppSession.user.getMemberNo(), welcomemsg});
			if (cursor != null && cursor.getCount() == 0) {
				String now = DateUtils.formatDateTime(new Date());
				db.execSQL("insert into chatRecord (username, msg , sendTime, inOrOut, friend, whosRecord) values (?,?,?,?,?,?)",
						new Object[] { "1000000", welcomemsg, now, "IN", from, AppSession.user.getMemberNo() });
				// The preference key is the sender address followed by currentUser; an absent
				// count reads as 0, so the first welcome stores 1.
				int newcount =  XmppAppService.sharedPreferences.getInt(new StringBuilder(from).append(XmppAppService.currentUser)
						.toString(), 0) + 1;
				XmppAppService.sharedPreferences.edit().putInt(new StringBuilder(from).append(XmppAppService.currentUser).toString(), newcount)
						.commit();
				Bitmap bitmap = BitmapFactory.decodeResource(XmppAppService.context.getResources(),
									R.drawable.laoma_pic);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bitmapByte = baos.toByteArray();
				// roomid is empty, chatType 0 and msgCount 1, matching the single unread welcome;
				// replace overwrites any row this one conflicts with.
				db.execSQL("replace into friendRoomChat(`name`, memberNo, roomid, entityId, nickname, chatType, iconUrl, chatTime, lastMsgTime, lastChatContent, roomOwner, msgCount, imgHead, nickNameUser, subject) values (?, ?, '', ?, ?, 0, '', '', ?, ?, '', 1, ?, '', '0')",
						new Object[] { "1000000", AppSession.user.getMemberNo(), from, "示例旅行客服", now, welcomemsg, bitmapByte });
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Close failures are ignored so that ret is still returned.
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception ex) {

			}
		}
		return ret;
	}

}
