/*
 * Lets a tour guide invite group members to the chat by SMS. At start the member list is fetched,
 * and MSG_ADAPTER then builds the list and the invited and joined counters. An invite tap arrives
 * as MSG_SEND with the row index. tryInvite skips members who have joined or been invited, queues
 * the member in invitedMembers and opens the SMS app with a filled-in message. MSG_DONE carries a
 * phone number; the matching queued member is marked invited and their groupMemberID appended to
 * selectedIds, which onDestroy saves to AppSession and follows with SendInviteTask. Those saved
 * ids are merged back in on the next fetch.
 */
package com.melvavan.team.yiqi.guestManage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class GuestInviteTourActivity extends Activity implements View.OnClickListener
{
	private ListView memberListView;
	private TextView invitedCountView, inGroupCountView;
	/**
	 * Each element is a HashMap with memberNo, name, sex, phone, isAddInvite, isAddGroup,
	 * groupMemberID and select, all strings.
	 */
	private ArrayList members = new ArrayList();
	/**
	 * Members whose SMS screen was opened but whose number has not yet come back through MSG_DONE.
	 */
	private ArrayList invitedMembers = new ArrayList();
	private GuestListAdapter adapter;
	/**
	 * guidePhone is read from the logged-in user when the activity object is built, and fills
	 * placeholder {1} of the invite text.
	 */
	private String roomId = "", roomName = "", guidePhone = AppSession.user.getMobilePhone();
	private int invitedCount = 0, joinedCount = 0;

	private int REQUEST_EDIT = 1;
	/**
	 * Comma-joined groupMemberIDs marked invited on this screen, e.g. "12" then "12,15"; it is
	 * saved only in onDestroy.
	 */
	private String selectedIds = ""; // 选取的id
	private final int MSG_ADAPTER = 1;
	private final int MSG_DATA = 2;
	private final int MSG_SEND = 3;
	private final int MSG_DONE = 4;

	// default SMS text: {0} guest name, {1} guide, {2} guest phone
	private final String inviteTemplate = "尊敬的游客{0}，我是您本次旅行的导游{1}，非常荣幸为您服务。请点击http://app.tourgroup.example/download 下载【淘导游】，使用手机号码{2}注册，您将能查看到此次旅行的注意事项和行程安排，并随时与其他团友和我交流互动，共享精彩旅程。";

	private ProgressDialog progressDialog;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private SmsOutboxObserver smsObserver;

	private void initViews()
	{
		roomId = getIntent().getStringExtra("roomId");
		roomName = getIntent().getStringExtra("roomName");

		findViewById(R.id.back).setOnClickListener(this);

		memberListView = (ListView)findViewById(R.id.listView1);
		invitedCountView = (TextView)findViewById(R.id.textInvited);
		inGroupCountView = (TextView)findViewById(R.id.textInGroup);
		findViewById(R.id.layoutEdit).setOnClickListener(this);
	}

	/**
	 * Parses into a fresh list and swaps it into members only when statusCode is "1", so a failed
	 * fetch keeps the old list. The counters are reset before parsing.
	 */
	@SuppressWarnings("unchecked")
	final void fetchMemberList()
	{
		HttpPost request = new HttpPost("http://app.tourgroup.example/GroupInfo_getRecordList.do");
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("groupId", roomId));
			params.add(new BasicNameValuePair("tourGuideMemberNo", AppSession.user.getMemberNo()));
			params.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = MyApplication.httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String entity = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(entity);
				if ("1".equals(json.getString("statusCode")))
				{
					String memberList = json.getString("memberList");
					ArrayList loaded = new ArrayList();
					invitedCount = 0;
					joinedCount = 0;
					// A memberList string of three characters or fewer, such as "[]", is not
					// parsed and leaves members empty.
					if(memberList.length()>3)
					{
						String []ids = null;
						// Invite ids saved locally for this room, comma-separated: "7,9" splits to
						// ["7","9"].
						String cKey= AppSession.user.getInvite(roomId);
						if(!cKey.isEmpty())
						{
							ids = cKey.split(",");
						}

						JSONArray jay = new JSONArray(memberList);
						for (int i = 0; i < jay.length(); i++)
						{
							JSONObject jo = (JSONObject) jay.opt(i);
							HashMap map = new HashMap();
							map.put("memberNo", jo.optString("memberNo"));
							map.put("name", jo.optString("memberName"));
							map.put("sex", jo.optString("memberSex"));
							map.put("phone", jo.optString("memberPhone"));
							map.put("isAddInvite", jo.optString("isAddInvite"));
							map.put("isAddGroup", jo.optString("isAddGroup"));
							map.put("groupMemberID", jo.optString("groupMemberID"));
							map.put("select", "false");
							// Joined takes priority over invited, so a member is counted at most
							// once.
							if("1".equals(map.get("isAddGroup")))
							{
								joinedCount ++ ;
							}
							else if("1".equals(map.get("isAddInvite")))
							{
								invitedCount ++ ;
							}
							else
							{		
								if(null!=ids && ids.length>0)
								{
									for(int m=0;m<ids.length;m++)
									{
										// A member the server still reports as "0" but whose id
										// was saved locally is shown as invited; with saved "7,9",
										// member 9 becomes "1" and invitedCount rises.
										if(ids[m].equals(map.get("groupMemberID")) && "0".equals(map.get("isAddInvite")))
										{
											map.put("isAddInvite", "1");
											invitedCount ++ ;
										}
									}
								}
							}
							loaded.add(map);
						}
						// While local invite ids exist, SendInviteTask is run for the room after
						// each fetch.
						if(!cKey.isEmpty())
						{
							SendInviteTask task = new SendInviteTask(roomId);
							task.execute();
						}
					}
					members = loaded;
				}
				else
				{
					messageHandler.sendMessage(messageHandler.obtainMessage(MSG_DATA, json.getString("msg")));
				}
			}
			else
			{
				messageHandler.sendMessage(messageHandler.obtainMessage(MSG_DATA, "连接服务器失败!"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			messageHandler.sendMessage(messageHandler.obtainMessage(MSG_DATA, "连接服务器失败!"));
		}
	}
	
	
	/**
	 * Builds a new adapter on each load; the adapter reports taps as MSG_SEND with the row index.
	 */
	final void initAdapter()
	{
		adapter = new GuestListAdapter(members, this);
		adapter.setHandler(messageHandler, MSG_SEND);
		memberListView.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		invitedCountView.setText("已邀请 (" + invitedCount + ")");
		inGroupCountView.setText("已入群 (" + joinedCount + ")");
	}

	private void loadMembers()
	{
		// Without network the screen cannot show a list, so it closes after the toast.
		if(!CommonUtils.isNetworkConnected(getApplication()))
		{
			Toast.makeText(getApplication(), "网络不稳定，请稍候再试...",
			Toast.LENGTH_LONG).show();
			this.finish();
		}
		else
		{
			showProgress();
			new GuestInviteTask(this).execute();
		}
	}
	
	/**
	 * Maps are compared by toString, so only a member with identical entries counts as a duplicate
	 * and triggers the toast. It always returns true, so the SMS screen opens in either case.
	 */
	private boolean queueInvite(int index)
	{
		boolean canAdd = true ;
		for(int i=0;i<invitedMembers.size();i++)
		{
			if((((HashMap)members.get(index)).toString()).equals(((HashMap)invitedMembers.get(i)).toString()))
			{
				canAdd = false ;
				Toast.makeText(getApplication(), "您已经点击过邀请该游客！", Toast.LENGTH_LONG).show();
				break ;
			}
		}
		if(canAdd)
		{
		    invitedMembers.add(members.get(index));
		}
		return true ;
	}

	private void sendInviteSms(int index)
	{
		try
		{
				String template = AppSession.member.getInviteContentByMember();
				String message;
				
				// An empty custom template falls back to inviteTemplate; both get name, guidePhone
				// and phone as {0}, {1}, {2}.
				if(template.isEmpty())
				{
					message = MessageFormat.format(inviteTemplate, (Object[])(new String[]{
					(String)((HashMap)members.get(index)).get("name"), 
					guidePhone,
					(String)((HashMap)members.get(index)).get("phone")
					}));
				}
				else
				{
					message = MessageFormat.format(template, (Object[])(new String[]{
					(String)((HashMap)members.get(index)).get("name"), 
					guidePhone,
					(String)((HashMap)members.get(index)).get("phone")
					}));
				}
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" +
				(String)((HashMap)members.get(index)).get("phone")));
				intent.putExtra("sms_body", message);
				startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Members already joined or invited ("1") are ignored, so each can only be invited while both
	 * flags are not "1".
	 */
	void tryInvite(int index)
	{
		if("1".equals(((HashMap)members.get(index)).get("isAddGroup")))
		{
			return ;
		}
		if ("1".equals(((HashMap)members.get(index)).get("isAddInvite")))
		{
			return;
		}
		if (queueInvite(index))
		{
		    sendInviteSms(index);
		}
	}

	
	/**
	 * Uses the first queued member whose phone matches, then finds the same member in members by
	 * toString. An unknown number changes nothing.
	 */
	void removeInvitedByPhone(String phone)
	{
		boolean canRemove = false ;
		int i=0;
		for(;i < invitedMembers.size();i++)
		{
			if(phone.equals(((HashMap)invitedMembers.get(i)).get("phone")))
			{
				canRemove = true ;
				break ;
			}
		}
		if(canRemove)
		{
			for(int j=0;j<members.size();j++)
			{
				if((((HashMap)members.get(j)).toString()).equals(((HashMap)invitedMembers.get(i)).toString()))
				{
					// markInvited runs before the removal, so index i still points to the matched
					// entry when remove is called.
					markInvited(j);
					invitedMembers.remove(i);
					break ;
				}
			}
		}
	}

	private void openListManage()
	{
		Intent intent = new Intent(this, GuestListManageActivity.class);
		intent.putExtra("roomId", roomId);
		intent.putExtra("roomName", roomName);
		// A RESULT_OK reply from the list editor reloads the members in onActivityResult.
		startActivityForResult(intent, REQUEST_EDIT);
	}

	/**
	 * Updates the map shared with the adapter, bumps the counter label and appends the id with a
	 * comma only when selectedIds is not empty.
	 */
	private void markInvited(int idx)
	{
		((HashMap)members.get(idx)).put("isAddInvite", "1");
		adapter.notifyDataSetChanged();
		
		invitedCount++;
		invitedCountView.setText("已邀请 (" + invitedCount + ")");
		if (!selectedIds.isEmpty())
		{
			selectedIds += ",";
		}
		selectedIds += (String)((HashMap)members.get(idx)).get("groupMemberID");
	}

	private void saveInvitedIds()
	{
		// Nothing is stored or sent when no member was marked invited on this screen.
		if (!selectedIds.isEmpty())
		{
			AppSession.user.addInvite(roomId,selectedIds);
			reloadRecords();
		}
	}

	private void showProgress()
	{
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}
	
	void dismissProgress(boolean clear)
	{
		if(progressDialog != null)
		{
			progressDialog.cancel();
			if(clear)
				progressDialog = null;
		}
	}

	/**
	 * Created on the main thread, so every case here may touch views.
	 */
	Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_ADAPTER:
					dismissProgress(false);
					initAdapter();
				break;
				case MSG_DATA:
				Toast.makeText(getApplication(), (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
				case MSG_SEND:
					tryInvite(msg.arg1);
				break;
				case MSG_DONE:
					// The spinner reference is dropped so the next load builds a fresh dialog.
					if (null != progressDialog)
					{
						dismissProgress(true);
					}
					removeInvitedByPhone((String)msg.obj);
				break;
			}
		}
	} ;

	public void reloadRecords()
	{
		// Without network the saved ids stay stored and are sent on a later fetch, which runs
		// SendInviteTask when they exist.
		if(CommonUtils.isNetworkConnected(this))
		{
			SendInviteTask task = new SendInviteTask(roomId);
			task.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(REQUEST_EDIT == requestCode && RESULT_OK == resultCode)
		{
			loadMembers();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
			case R.id.back:
				finish();
			break;
			case R.id.layoutEdit:
				openListManage();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guest_invite_list);
		initViews();

		loadMembers();
		
		ContentResolver resolver = getContentResolver();
		smsObserver = new SmsOutboxObserver(this, new Handler());
		  resolver.registerContentObserver(Uri.parse("content://sms"), true,
		    smsObserver);
	}

	@Override
	protected void onDestroy()
	{
		// The observer is removed before the ids are saved, so no MSG_DONE can change selectedIds
		// after that point.
		super.onDestroy();
		if (smsObserver != null)
		{
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		saveInvitedIds();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pairs with the page start in onResume for the analytics page timer.
		MobclickAgent.onPageEnd("名单导游邀请游客入群页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onPageStart("名单导游邀请游客入群页面");
		MobclickAgent.onResume(this);
	}
}
