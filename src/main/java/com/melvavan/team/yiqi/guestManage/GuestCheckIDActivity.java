/*
 * Lets a guest pick their own entry from a list passed in the intent and confirm it with the
 * server. A row tap in the adapter arrives as MSG_ADAPTER with the row index in arg1, and a dialog
 * then shows that guest's name, sex mark and masked phone. Accepting stores the index in btnIndex,
 * shows a spinner and starts CheckIdLoadTask. confirmIdentity posts the chosen groupMemberID and
 * reports MSG_SUCCESS or MSG_FAILURE to messageHandler, which runs on the main thread. On success
 * the guest's name is saved for the room and the screen closes.
 */
package com.melvavan.team.yiqi.guestManage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.PrefsStore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class GuestCheckIDActivity extends Activity implements View.OnClickListener
{
	private ListView listView;
	private GuestCheckAdapter adapter;
	/**
	 * Each element is a HashMap; this class reads its name, sex, phone and groupMemberID keys.
	 */
	private ArrayList guests;
	private String roomId, guideMemberNo;

	/**
	 * MSG_ADAPTER is handed to the adapter, so adapter messages use this code and carry the tapped
	 * row in arg1.
	 */
	private final int MSG_START = 1;
	private final int MSG_ADAPTER = 2;
	private final int MSG_DATA = 3;
	private final int MSG_SUCCESS = 4;
	private final int MSG_FAILURE = 5;

	/**
	 * Set in runConfirm before the task starts; confirmIdentity and saveChatroomName both read it,
	 * so it must name the guest being confirmed.
	 */
	private int btnIndex = 0;
	private ProgressDialog progressDialog;
	
	@SuppressWarnings("unchecked")
	private void initViews()
	{
		guests = (ArrayList)getIntent().getSerializableExtra("data");
		roomId = getIntent().getStringExtra("roomId");
		guideMemberNo = getIntent().getStringExtra("guideMemberNo");

		listView = (ListView)findViewById(R.id.listView1);
		adapter = new GuestCheckAdapter(guests, GuestCheckIDActivity.this);
		adapter.setHandler(messageHandler, MSG_ADAPTER);
		listView.setAdapter(adapter);

		findViewById(R.id.back).setOnClickListener(this);
	}

	/**
	 * With finished false the dialog is only hidden and kept for reuse by showProgress; with true
	 * the reference is dropped and the next showProgress builds a new one.
	 */
	void dismissProgress(boolean finished)
	{
		if(progressDialog != null)
		{
			progressDialog.cancel();
			if(finished)
				progressDialog = null;
		}
	}

	/**
	 * Back button and back key pass true and get a prompt; after a confirmed identity, false
	 * closes the screen at once.
	 */
	void confirmClose(boolean needConfirm)
	{
		if(needConfirm)
		{
			new AlertDialog.Builder(this)
			.setTitle("温馨提示:")
			.setMessage("还没进行身份确认，确定放弃身份?")
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			}).setNegativeButton("取消", null).show();
		}
		else
		{
			finish();
		}
	}
	
	/**
	 * Example: name "Li", sex "0", phone "13812345678" gives "Li (女)138****5678". The phone must
	 * have at least 7 characters, or substring throws.
	 */
	private String buildConfirmMessage(int btnIndex)
	{
		String name = (String) ((HashMap)guests.get(btnIndex)).get("name") ;
		if("0".equals(((HashMap)guests.get(btnIndex)).get("sex")))
		{
			name += " (女)"; 
		}
		else if("1".equals(((HashMap)guests.get(btnIndex)).get("sex")))
		{
			name += " 男"; 
		}
		String phone = (String) ((HashMap)guests.get(btnIndex)).get("phone") ;
		
		phone = phone.substring(0,3)+"****"+phone.substring(7);
		return name + phone;
	}
	
	/**
	 * Cancelling only clears the adapter's selection, so the user can tap another row.
	 */
	void showConfirmDialog(final int btnIndex)
	{
		new AlertDialog.Builder(this)
		.setTitle("确定身份")
		.setMessage(buildConfirmMessage(btnIndex))
		.setNegativeButton("点错了", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				adapter.clearSelect();
			}
		}).setPositiveButton("确定",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				startConfirm(btnIndex);
			}
		}).show();
	}
	
	
	/**
	 * Reuses an existing dialog, so repeated calls do not stack new dialogs.
	 */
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

	Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_START:
					showProgress();
					break ;
				case MSG_ADAPTER:
					// The spinner is hidden but kept, because a confirmation may soon show it
					// again.
					dismissProgress(false);
					showConfirmDialog(msg.arg1);
					break ;
				case MSG_DATA:
					if (null != progressDialog)
					{
						dismissProgress(true);
					}
					Toast.makeText(getApplication(), (String) msg.obj, Toast.LENGTH_LONG).show();
					break ;
				case MSG_SUCCESS:
					dismissProgress(true);
					Toast.makeText(getApplication(), (String) msg.obj, Toast.LENGTH_LONG).show();
					// Must run before confirmClose, while btnIndex still names the confirmed
					// guest.
					saveChatroomName();
					confirmClose(false);
					break ;
				case MSG_FAILURE:
					dismissProgress(true);
					Toast.makeText(getApplication(), (String) msg.obj, Toast.LENGTH_LONG).show();
					break ;
			}
		}
	};

	final void saveChatroomName()
	{
		String name = (String) ((HashMap)guests.get(btnIndex)).get("name");
		// Stored under a per-room key, e.g. roomId "88" gives "chatroom_88".
		PrefsStore.put("chatroom_" + roomId, name);
	}

	private void runConfirm(int btnIndex)
	{
		// With no network only a toast appears; btnIndex and the spinner stay unchanged.
		if(!CommonUtils.isNetworkConnected(getApplication()))
		{
			Toast.makeText(getApplication(), "网络不稳定，请稍后再试...",
			Toast.LENGTH_LONG).show();
		}
		else
		{
			showProgress();
			this.btnIndex = btnIndex;
			new CheckIdLoadTask(this).execute();
		}
	}
	
	void startConfirm(int btnIndex)
	{
		runConfirm(btnIndex);
	}

	/**
	 * Blocking network I/O, so it must not run on the main thread; its result reaches the UI only
	 * through messageHandler.
	 */
	final void confirmIdentity()
	{
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		HttpPost request = new HttpPost("http://app.tourgroup.example/GroupInfo_confirmIdentity.do");
		try
		{
			params.add(new BasicNameValuePair("memberNo", AppSession.user.getMemberNo()));
			params.add(new BasicNameValuePair("groupMemberId", (String) ((HashMap)guests.get(btnIndex)).get("groupMemberID") ));
			// Current time in milliseconds, so each request carries a different value.
			params.add(new BasicNameValuePair("tick", System.currentTimeMillis() + ""));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpResponse response = MyApplication.httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String entity = EntityUtils.toString(response.getEntity());
				JSONObject ren = new JSONObject(entity);
				// Only statusCode "1" counts as success; any other code shows the server's msg
				// text.
				if ("1".equals(ren.getString("statusCode")))
				{
					messageHandler.sendMessage(messageHandler.obtainMessage(MSG_SUCCESS, "确认身份成功!"));
				}
				else
				{
					messageHandler.sendMessage(messageHandler.obtainMessage(MSG_FAILURE, ren.getString("msg")));
				}
			}
			else
			{
				messageHandler.sendMessage(messageHandler.obtainMessage(MSG_FAILURE, "连接服务器失败!"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			messageHandler.sendMessage(messageHandler.obtainMessage(MSG_FAILURE, "连接服务器失败!"));
		}
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.back:
				confirmClose(true);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guest_check_id);

		initViews();
	}

	/**
	 * Back is consumed and goes through the confirmation prompt; other keys keep their default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				confirmClose(true);
			break;
			default:
				ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Ends the analytics page started in onResume, so the pair brackets the time the page is
		// visible.
		MobclickAgent.onPageEnd("名单确认身份页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		MobclickAgent.onPageStart("名单确认身份页面");
		MobclickAgent.onResume(this);
	}
}
