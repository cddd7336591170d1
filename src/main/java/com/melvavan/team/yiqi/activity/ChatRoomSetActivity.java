/*
 * Shows the settings screen for the current group chat room, with one layout for the room's owner
 * and another for other members, both fed by the groupInfo map from the launching intent. Clicks
 * go through onClick to helpers that open other screens, toggle the per-room sound setting or show
 * confirmation dialogs. Several screens are started for a result, and onActivityResult copies the
 * returned destination or member flag into groupInfo, the room, preferences and the tip icons.
 * Nearly every step reads the static ChatRoomActivity.currentRoom, so it must be set before this
 * activity starts. Leaving by the back view or the back key goes through finishWithResult.
 */
package com.melvavan.team.yiqi.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.guides_comments.GuideCenterActivity;
import com.melvavan.team.controller.guides_comments.GuideCenterCustomActivity;
import com.melvavan.team.controller.guides_comments.GuidesCommentoryActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.controller.more.StorageDestinationActivity;
import com.melvavan.team.controller.shopping_goods.ShopCustomOrderFragmentActivity;
import com.melvavan.team.controller.shopping_goods.ShoppingAllOrderListActivity;
import com.melvavan.team.controller.shopping_goods.ShoppingMainActivity;
import com.melvavan.team.defineView.RoundImageView;
import com.melvavan.team.model.PhoneCallHelper;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.yiqi.guestManage.GuestManageMainActivity;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("NewApi")
public class ChatRoomSetActivity extends android.support.v4.app.FragmentActivity implements
		View.OnClickListener {
	private RoundImageView headImage;
	private final int memberRoleNormal = 1;
	private final int memberRoleLeader = 1;
	private final int memberRoleGuide = 1;
	private final int memberRoleOwner = 2;
	private ImageView soundSwitch, nameManageTip, destSetTip;
	private TextView nameText;
	/**
	 * Registered in both init methods and unregistered in onDestroy only when non-null.
	 */
	private BroadcastReceiver refreshReceiver;
	@SuppressWarnings("rawtypes")
	private HashMap groupInfo;
	/**
	 * 0 means sound on (switch-on icon) and 1 means off; the value is persisted per room id
	 * through AppSession.user counters.
	 */
	private int soundState = 0;
	/**
	 * Start empty, then are replaced by loadGroupInfo and by the request-400 result.
	 */
	private String destName = "", destCode = "";
	/**
	 * Set only by refreshManageTips and read by finishWithResult; it is true whenever either tip
	 * icon is shown.
	 */
	private boolean hasGroupMember = false;

	/**
	 * Package-visible and not called within this class. It warns that the name contains characters
	 * other than Chinese, English letters and digits, and has a single confirm button handled by
	 * ChatRoomSetDismissListener.
	 */
	final void showSpecialCharWarning(String groupName) {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(
						(new StringBuilder(String.valueOf(groupName))
								.append(" 包含有特殊字符!\n\n群名由汉字 英文字符 数字组成"))
								.toString())
				.setIcon(R.drawable.ic_tuanyou)
				.setPositiveButton("确认",
						new ChatRoomSetDismissListener(this)).show();
	}

	/**
	 * Needs the owner layout, because nameManageTip and destSetTip are bound only in
	 * initGuideViews. For example, isHavaGroupMember "1" with destCode "" hides the name tip,
	 * shows the destination tip and sets the flag true. A null destCode is not equal to "", so it
	 * hides the destination tip.
	 */
	private void refreshManageTips() {
		boolean flag;
		if ("0".equals(groupInfo.get("isHavaGroupMember"))) {
			nameManageTip.setVisibility(View.VISIBLE);
			flag = true;
		} else {
			nameManageTip.setVisibility(View.GONE);
			flag = false;
		}
		if ("".equals(destCode)) {
			destSetTip.setVisibility(View.VISIBLE);
			flag = true;
		} else {
			destSetTip.setVisibility(View.GONE);
		}
		hasGroupMember = flag;
	}

	@SuppressWarnings("unchecked")
	private void loadGroupInfo() {
		// Throws if the extra is absent, because the next lines dereference the map; a missing key
		// leaves destName or destCode null.
		groupInfo = (HashMap<String, Object>) getIntent().getSerializableExtra(
				"groupInfo");
		destName = (String) groupInfo.get("DestName");
		destCode = (String) groupInfo.get("DestCode");
	}

	private void initMemberViews() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.melvavan.plugin.coordsLocation");
		// Both init methods register the same receiver for the same action, and onDestroy undoes
		// the registration.
		registerReceiver(refreshReceiver, intentfilter);
		soundSwitch = (ImageView) findViewById(R.id.image_sound_switch);
		headImage = (RoundImageView) findViewById(R.id.imageHead);
		nameText = (TextView) findViewById(R.id.textName);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.view_notice).setOnClickListener(this);
		findViewById(R.id.image_sound_switch).setOnClickListener(this);
		findViewById(R.id.specialty_store).setOnClickListener(this);
		findViewById(R.id.my_order).setOnClickListener(this);
		findViewById(R.id.exit_team).setOnClickListener(this);
		findViewById(R.id.layoutDial).setOnClickListener(this);
		findViewById(R.id.layoutChat).setOnClickListener(this);
		findViewById(R.id.guide_commentory).setOnClickListener(this);
		headImage.setOnClickListener(this);
		// Must stay after the findViewById calls, because refreshHeader writes into nameText and
		// headImage.
		refreshHeader();
	}

	/**
	 * The owner layout binds rename, guest management, store destination and disband controls
	 * instead of the header, dial, chat, commentary and exit controls used for members.
	 */
	private void initGuideViews() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.melvavan.plugin.coordsLocation");
		registerReceiver(refreshReceiver, intentfilter);
		soundSwitch = (ImageView) findViewById(R.id.image_sound_switch);
		nameManageTip = (ImageView) findViewById(R.id.imageNameManageTip);
		destSetTip = (ImageView) findViewById(R.id.imageDestSetTip);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.change_teamname).setOnClickListener(this);
		findViewById(R.id.name_manage).setOnClickListener(this);
		findViewById(R.id.view_notice).setOnClickListener(this);
		findViewById(R.id.image_sound_switch).setOnClickListener(this);
		findViewById(R.id.specialty_store_set).setOnClickListener(this);
		findViewById(R.id.specialty_store).setOnClickListener(this);
		findViewById(R.id.my_order).setOnClickListener(this);
		findViewById(R.id.destroy_team).setOnClickListener(this);
	}

	/**
	 * Called once, after onCreate loads soundState; toggleSound sets the icon itself.
	 */
	private void updateSoundSwitchIcon() {
		if (soundState == 0) {
			soundSwitch.setImageResource(R.drawable.icon_switch_on);
			return;
		} else {
			soundSwitch.setImageResource(R.drawable.icon_switch_off);
			return;
		}
	}

	private void toggleSound() {
		if (soundState == 0) {
			soundState = 1;
			soundSwitch.setImageResource(R.drawable.icon_switch_off);
		} else {
			soundState = 0;
			soundSwitch.setImageResource(R.drawable.icon_switch_on);
		}
		// Persists the new state under the room id so that the next onCreate restores it through
		// getIntCounter.
		AppSession.user.setIntCounter(ChatRoomActivity.currentRoom.getRoomId(),
				soundState);
	}

	/**
	 * Returns the possibly updated destination and member flag with RESULT_OK. It then sets the
	 * room's unread count to "1" when a manage tip is pending, or resets it otherwise, and
	 * broadcasts so the friend and room list can reload before the activity finishes.
	 */
	private void finishWithResult() {
		Intent intent = getIntent();
		intent.putExtra("DestCode", destCode);
		intent.putExtra("DestName", destName);
		intent.putExtra("isHavaGroupMember",
				(String) groupInfo.get("isHavaGroupMember"));
		setResult(RESULT_OK, intent);
		if (hasGroupMember) {
			AppSession.user.setUnreadCount(
					ChatRoomActivity.currentRoom.getRoomId(), "1");
		} else {
			AppSession.user.resetUnreadCount(ChatRoomActivity.currentRoom
					.getRoomId());
		}
		Intent refreshIntent = new Intent("FriendsAndRoomListActivity.reflesh");
		XmppAppService.context.sendBroadcast(refreshIntent);
		finish();
	}

	private void openGuideCenter() {
		Intent intent = new Intent(this, GuideCenterCustomActivity.class);
		// Passes the full owner string, whereas openCommentary passes only the part before "@".
		intent.putExtra("memberNo", ChatRoomActivity.currentRoom.getRoomOwner());
		intent.putExtra("leaderboar", true);
		intent.putExtra("DestName", "");
		intent.putExtra("DestCode", "");
		startActivity(intent);
	}

	private void openChat() {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("FRIENDID", ChatRoomActivity.currentRoom.getJid());
		intent.putExtra("nickName", (String) groupInfo.get("tourguideName"));
		ChatActivity.currentFriend = ChatRoomActivity.currentRoom;
		startActivity(intent);
	}

	private void openOrders() {
		// MainActivity.isActive chooses the target: the full order list when it is set, and the
		// custom order screen otherwise. Both receive the room id.
		if (MainActivity.isActive) {
			Intent orderListIntent = new Intent(this,
					ShoppingAllOrderListActivity.class);
			orderListIntent.putExtra("roomId", ChatRoomActivity.currentRoom.getRoomId());
			startActivity(orderListIntent);
			return;
		} else {
			Intent intent = new Intent(this,
					ShopCustomOrderFragmentActivity.class);
			intent.putExtra("roomId", ChatRoomActivity.currentRoom.getRoomId());
			startActivity(intent);
			return;
		}
	}

	private void openCommentary() {
		if (MainActivity.isActive) {
			Intent intent = new Intent(this, GuideCenterActivity.class);
			intent.putExtra("memberNo",
					ChatRoomActivity.currentRoom.getRoomOwner().split("@")[0]);
			intent.putExtra("leaderboar", true);
			intent.putExtra("isOwner", true);
			startActivity(intent);
			return;
		} else {
			Intent commentIntent = new Intent(this, GuidesCommentoryActivity.class);
			commentIntent.putExtra("memberNo",
					ChatRoomActivity.currentRoom.getRoomOwner().split("@")[0]);
			commentIntent.putExtra("roomId", ChatRoomActivity.currentRoom.getRoomId());
			commentIntent.putExtra("type", "0");
			commentIntent.putExtra("orderNo", "");
			startActivity(commentIntent);
			return;
		}
	}

	/**
	 * Builds the preference key for the room's destination; for example, room id 88 gives
	 * "Team_Destination_Name_88". onActivityResult writes the request-400 result under this key
	 * and destCodeKey.
	 */
	private String destNameKey() {
		StringBuilder s = new StringBuilder();
		s.append("Team_Destination_Name_");
		s.append(ChatRoomActivity.currentRoom.getRoomId());
		return s.toString();
	}

	private String destCodeKey() {
		StringBuilder s = new StringBuilder();
		s.append("Team_Destination_Code_");
		s.append(ChatRoomActivity.currentRoom.getRoomId());
		return s.toString();
	}

	private void showChangeNameDialog() {
		try {
			View view = View.inflate(this, R.layout.change_name, null);
			EditText editName = (EditText) view.findViewById(R.id.name);
			if (ChatRoomActivity.currentRoom.getNickName() != null) {
				String name = ChatRoomActivity.currentRoom.getNickName();
				// Strips a trailing bracketed suffix starting at the last "(", so "Beijing(12)"
				// becomes "Beijing". A name that contains "(" but does not end with ")" stays
				// whole.
				if (name.indexOf("(") > -1 && name.endsWith(")")) {
					name = name.substring(0, name.lastIndexOf("("));
				}
				editName.setText(name);
				// Places the cursor after the prefilled name.
				editName.setSelection(editName.getText().toString().length());
			}

			new AlertDialog.Builder(this)
					.setTitle("修改群名称")
					.setView(view)
					.setIcon(R.drawable.ic_tuanyou)
					.setNegativeButton("确定",
							new RenameGroupClickListener(this, editName))
					.setPositiveButton("取消",
							new ChatRoomSetDismissListener2(this)).show();
		} catch (Exception e) {
			// Any failure while inflating or building the dialog is printed, and no dialog
			// appears.
			e.printStackTrace();
		}
	}

	private void showExitDialog() {
		new AlertDialog.Builder(this)
				.setTitle("确定退出该群吗?")
				.setIcon(R.drawable.ic_tuanyou)
				.setNegativeButton("确定",
						new QuitGroupClickListener(ChatRoomSetActivity.this))
				.setPositiveButton("取消",
						new ChatRoomSetDismissListener3(ChatRoomSetActivity.this))
				.show();
	}

	/**
	 * Package-visible and not called within this class; confirm goes to
	 * DissolveGroupClickListener.
	 */
	final void showDisbandDialog() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_tuanyou)
				.setTitle("确定解散该群吗?")
				.setNegativeButton("确定",
						new DissolveGroupClickListener(ChatRoomSetActivity.this))
				.setPositiveButton(
						"取消",
						new ChatRoomSetDismissListener4(ChatRoomSetActivity.this))
				.show();
	}

	/**
	 * The destroy button does not disband directly. It asks the server for this group's order
	 * count, with the room id as groupNo, and passes the response and the progress dialog
	 * configured here to DissolveGroupCallback; this method does not show that dialog itself.
	 */
	private void checkOrderCountBeforeDestroy() {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(0);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("请稍候......");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		StringBuilder s = new StringBuilder();
		s.append("http://app.grouptour.example/GoodSOrderInfo_getOrderCountByGroupNo.do?groupNo=");
		s.append(ChatRoomActivity.currentRoom.getRoomId());
		MyApplication.sdkHelper.get(s.toString(),
				new DissolveGroupCallback(this, progressDialog));
	}

	private void openShoppingMain() {
		// When offline, shows a toast and opens nothing.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(getApplicationContext(), "网络连接不稳定，请稍后再试",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			Intent intent = new Intent(this, ShoppingMainActivity.class);
			intent.putExtra("roomId", ChatRoomActivity.currentRoom.getRoomId());
			startActivity(intent);
			return;
		}
	}

	private void openStorageDestination() {
		Intent intent = new Intent(this, StorageDestinationActivity.class);
		intent.putExtra("destName", destName);
		intent.putExtra("destCode", destCode);
		intent.putExtra("roomId", ChatRoomActivity.currentRoom.getRoomId());
		intent.putExtra("roomName", ChatRoomActivity.currentRoom.getAccount());
		// Request code 400 pairs with the first branch of onActivityResult, which expects DestName
		// and DestCode extras back.
		startActivityForResult(intent, 400);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	/**
	 * The count is stored per room JID and defaults to 0. Visibility 0 is VISIBLE and 4 is
	 * INVISIBLE, so the badge keeps its layout space when hidden.
	 */
	private void refreshNoticeCount() {
		int count = XmppAppService.sharedPreferences.getInt("key_notice_count_"
				+ XmppAppService.currentRoomJid, 0);
		TextView countText = (TextView) findViewById(R.id.room_notice_count);
		if (count > 0) {
			countText.setVisibility(View.VISIBLE);
			countText.setText(String.valueOf(count));
			return;
		} else {
			countText.setVisibility(View.INVISIBLE);
			countText.setText("0");
			return;
		}
	}

	private void refreshHeader() {
		nameText.setText((CharSequence) groupInfo.get("tourguideName"));
		MyApplication.imageLoader.displayImage(
				(String) groupInfo.get("memberPhoto"), headImage,
				MyApplication.headOptions);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 400) {
				if (data != null) {
					// A result intent without extras makes the bundle null, and the next line then
					// falls into the catch.
					Bundle bundle = data.getExtras();
					destName = bundle.getString("DestName");
					destCode = bundle.getString("DestCode");
					groupInfo.put("DestCode", destCode);
					groupInfo.put("DestName", destName);
					PrefsStore.put(destNameKey(), destName);
					PrefsStore.put(destCodeKey(), destCode);
					ChatRoomActivity.currentRoom.setDestCode(destCode);
					ChatRoomActivity.currentRoom.setDestName(destName);
					// Updates only the first cached entry of type "1" whose room id matches, then
					// stops.
					Iterator<ChatFriend> iterator = ChatRoomRegistry.chatFriends
							.iterator();
					do {
						if (!iterator.hasNext()) {
							break;
						}
						ChatFriend chatFriend = iterator.next();
						if (chatFriend.getType().equals("1")
								&& chatFriend.getRoomId().equals(
										ChatRoomActivity.currentRoom.getRoomId())) {
							chatFriend.setDestCode(destCode);
							chatFriend.setDestName(destName);
							break;
						}
					} while (true);
					// Recomputes both tips, since destCode may now be empty or filled.
					refreshManageTips();
				}
			} else if (resultCode == 1210) {
				refreshNoticeCount();
			} else if (requestCode == 1 && resultCode == RESULT_OK) {
				String isHavaGroupMember = data
						.getStringExtra("isHavaGroupMember");
				groupInfo.put("isHavaGroupMember", isHavaGroupMember);
				refreshManageTips();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onClick(View view) {
		// Ignores a click that CommonUtils.isRapidClick judges too soon after the previous one.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.back:
			finishWithResult();
			break;
		case R.id.imageHead:
			openGuideCenter();
			break;
		case R.id.layoutDial:
			// Passes the guide's member id and name to the call confirmation helper.
			PhoneCallHelper.showCallConfirm(
					(String) groupInfo.get("MemberId"),
					(String) groupInfo.get("tourguideName"),
					ChatRoomSetActivity.this);
			break;
		case R.id.layoutChat:
			openChat();
			return;
		case R.id.view_notice:
			Intent intent = new Intent(this, ChatRoomNoticeActivity.class);
			intent.putExtra("roomid", ChatRoomActivity.currentRoom.getRoomId());
			intent.putExtra("roomOwner",
					ChatRoomActivity.currentRoom.getRoomOwner());
			// isOwner mirrors MainActivity.isActive; it does not compare the owner with the
			// logged-in member.
			intent.putExtra("isOwner", MainActivity.isActive);
			// Request 0; a returned result code of 1210 refreshes the notice badge.
			startActivityForResult(intent, 0);
			break;
		case R.id.specialty_store:
			openShoppingMain();
			break;
		case R.id.my_order:
			openOrders();
			break;
		case R.id.guide_commentory:
			openCommentary();
			break;
		case R.id.image_sound_switch:
			toggleSound();
			break;
		case R.id.exit_team:
			showExitDialog();
			break;
		case R.id.destroy_team:
			checkOrderCountBeforeDestroy();
			break;
		case R.id.change_teamname:
			showChangeNameDialog();
			break;
		case R.id.name_manage:
			Intent manageIntent = new Intent(this, GuestManageMainActivity.class);
			manageIntent.putExtra("roomId", ChatRoomActivity.currentRoom.getRoomId());
			manageIntent.putExtra("roomName",
					ChatRoomActivity.currentRoom.getAccount());
			manageIntent.putExtra("isHavaGroupMember",
					(String) groupInfo.get("isHavaGroupMember"));
			// Request 1 is handled by the guest-management branch of onActivityResult.
			startActivityForResult(manageIntent, 1);
			break;
		case R.id.specialty_store_set:
			openStorageDestination();
			break;
		default:
            break;
        }
    }

	/**
	 * Created at construction, wrapping this activity.
	 */
	private Handler handler = new ChatRoomSetHandler(this);

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The layout depends on whether the room owner is the logged-in member. Only the
		// guide layout binds the tip views, so refreshManageTips runs only on that path.
		// loadGroupInfo must come before the init call because refreshHeader and refreshManageTips
		// read groupInfo.
		if (ChatRoomActivity.currentRoom.getRoomOwner().split("@")[0].equals(
				AppSession.user.getMemberNo())) {
			setContentView(R.layout.chat_room_set_guide);
			loadGroupInfo();
			initGuideViews();
			refreshManageTips();
		} else {
			setContentView(R.layout.chat_room_set);
			loadGroupInfo();
			initMemberViews();
		}
		// Read for both layouts, since both bind the sound switch.
		soundState = AppSession.user.getIntCounter(ChatRoomActivity.currentRoom
				.getRoomId());
		updateSoundSwitchIcon();
	}

	protected void onDestroy() {
		if (refreshReceiver != null)
			try {
				// The unregister call is wrapped so that a failure there still lets
				// super.onDestroy run.
				unregisterReceiver(refreshReceiver);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same exit as the back view, so the caller gets the same result
		// either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void onPause() {
		super.onPause();
		// Umeng page tracking ends before the session pauses, in the reverse order of onResume.
		MobclickAgent.onPageEnd("群设置页面");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("群设置页面");
		MobclickAgent.onResume(this);
	}

}
