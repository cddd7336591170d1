/*
 * Lists the user's group chats and opens a room's member list when one is tapped. onCreate picks
 * from ChatRoomRegistry.chatFriends the entries of type "1", leaving out broadcast and "1000000@"
 * jids, and gives each a head icon. It then builds the list view around that filtered list. Page
 * views are reported to MobclickAgent in onResume and onPause.
 */
package com.melvavan.team.yiqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvavan.team.R;
import com.melvavan.team.adapter.GroupAdapter;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的群列表
 */
public class MyGroupsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Filled once in onCreate from ChatRoomRegistry.chatFriends. Later changes to the registry do not
	 * show here until the activity is recreated.
	 */
	private ArrayList groups = new ArrayList();
	private ListView listView;
	/**
	 * The adapter gets this handler so it can post messages back to this activity.
	 */
	private Handler handler = new MyGroupsHandler(this);
	GroupAdapter groupAdapter;

	/**
	 * Must run after setContentView, because it looks up views, and after groups is filled,
	 * because the adapter wraps that list.
	 */
	private void initView() {
		groupAdapter = new GroupAdapter(this, groups);
		groupAdapter.setHandler(handler);
		listView = (ListView) findViewById(R.id.listview_mygroup);
		listView.setAdapter(groupAdapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygroup_list);
		for (ChatFriend chatRoom : ChatRoomRegistry.chatFriends) {
			// Type "1" marks a room; jids starting with "all@broadcast" or "1000000@" are left out
			// of the group list.
			if (chatRoom.getType().equals("1") && !chatRoom.getJid().startsWith("all@broadcast")&& !chatRoom.getJid().startsWith("1000000@")) {
				// The icon is set on the shared registry object itself, so other screens that use
				// the same ChatFriend see this bitmap too.
				if (chatRoom.getSubject() != null && chatRoom.getSubject().startsWith("1"))
					chatRoom.setHeadBitmap(ChatRoomRegistry.flaggedRoomIcon);
				else
					chatRoom.setHeadBitmap(ChatRoomRegistry.defaultRoomIcon);
				groups.add(chatRoom);
			}
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			ChatFriend bean = (ChatFriend) groups.get(position);
			Intent it = new Intent(this, ChatRoomMembersActivity.class);
			// Only the part of the owner's jid before "@" is passed on; a null owner throws and
			// the catch below just logs it.
			it.putExtra("roomOwner", bean.getRoomOwner().split("@")[0]);
			it.putExtra("roomid", bean.getRoomId());
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd comes before onPause, the reverse of the order in onResume.
		MobclickAgent.onPageEnd("我的群页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的群页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
