/*
 * Lets a tour guide view and edit the guest list of one group, identified by the "roomId" and
 * "roomName" extras. members holds GroupMember rows and memberStates holds a parallel map per row
 * whose "status" says whether the row is unchanged, edited, added or deleted; both lists must stay
 * index-aligned. All edits go through one reused dialog, and changes stay local until submit.
 * loadMembers and submitChanges hand the network work to GuestListLoadTask and
 * GuestListRefreshTask. fetchMemberList and postRecords do the blocking HTTP posts and report
 * results to the UI as handler messages.
 */
package com.melvavan.team.yiqi.guestManage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.model.GroupMember;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GuestListManageActivity extends Activity implements
		View.OnClickListener {

	private ListView listView;
	String roomId;
	GuestListAdapter2 adapter;
	private AlertDialog editDialog;
	private GuestListViewHolder editViews;
	/**
	 * A valid name is one or more CJK ideographs, word characters, digits, spaces or dots, with
	 * nothing else anywhere in the string.
	 */
	final Pattern namePattern = Pattern.compile("^[\u4E00-\u9FA5\\w\\d .]+$", 8);

	/**
	 * Index in members of the row open in the dialog; a value equal to members.size() means a new
	 * guest is being added.
	 */
	private int position;
	private LinearLayout addLayout;
	private String roomName;
	private GroupMember currentMember;
	private ProgressDialog progressDialog;

	/**
	 * Status codes stored under "status" in memberStates; typeEdit and typeAdd also serve as
	 * editMode values.
	 */
	private final int typeEdit = 1, typeAdd = 2, typeDelete = 3, typeUpdate = 4,
			typeKeep = 5;
	ArrayList members = new ArrayList();
	// per member: "status" 0 unchanged, 1 edited, 2 added, 3 deleted
	private ArrayList memberStates = new ArrayList();
	/**
	 * Set by showEditDialog to typeEdit or typeAdd; it decides what the dialog's second button and
	 * saveEdit do.
	 */
	private int editMode = this.typeEdit;

	private Matcher nameMatcher = null;

	/**
	 * Set by any local add, edit or delete; it decides whether submitChanges posts and whether
	 * leaving asks to save.
	 */
	private boolean dataChanged = false;

	/**
	 * Read from AppSession.user when the activity object is constructed, before onCreate runs.
	 */
	private String guideNo = AppSession.user.getMemberNo();

	/**
	 * Receives the network results: what 2 (arg1 0 when there was nothing to save, 1 on a saved
	 * change), what 3 with a save error text, and what 4 with a load error text.
	 */
	Handler handler = new GuestListHandler(this);

	/**
	 * Builds a blank member already carrying the group id, group name and guide fields;
	 * Long.parseLong throws if roomId or the member number is not numeric.
	 */
	private void prepareCurrentMember() {
		this.currentMember = new GroupMember();
		this.currentMember.setGroupId(Long.valueOf(Long
				.parseLong(this.roomId)));
		this.currentMember.setGroupName(this.roomName);
		this.currentMember.setTourGuideName(this.guideNo);
		this.currentMember.setTourGuidePhone(AppSession.user.getMobilePhone());
		this.currentMember.setTourGuideMemberNo(Long
				.valueOf(Long.parseLong(AppSession.user.getMemberNo())));
	}

	void openEditorAt(int index) {
		this.position = index;
		showEditDialog();
	}

	/**
	 * A forced exit returns RESULT_OK with "isHavaGroupMember" set to "1" if any rows exist
	 * (deleted ones included) and "0" otherwise. A plain exit with no changes just finishes
	 * without a result. With unsaved changes the user is asked: "不保存" leads to a forced exit and
	 * "保存" runs submitChanges.
	 */
	void exitPage(boolean forceExit) {
		if (forceExit) {
			Intent intent = getIntent();
			if (this.members.size() > 0)
				intent.putExtra("isHavaGroupMember", "1");
			else
				intent.putExtra("isHavaGroupMember", "0");
			setResult(RESULT_OK, intent);
			finish();
		} else if (!this.dataChanged)
			finish();
		else
			new AlertDialog.Builder(this)
					.setTitle("温馨提示:")
					.setMessage("还没有保存编辑的资料，是否保存?")
					.setNegativeButton("不保存", new FinishDialogListener())
					.setPositiveButton("保存", new ReloadDialogListener())
					.show();
	}

	private void initViews() {
		this.roomId = getIntent().getStringExtra("roomId");
		this.roomName = getIntent().getStringExtra("roomName");

		this.listView = ((ListView) findViewById(R.id.listView1));
		this.listView.setDividerHeight(0);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.layoutPhoto).setOnClickListener(this);
		// The adapter gets the same list objects, so notifyDataSetChanged alone shows later edits.
		this.adapter = new GuestListAdapter2(this.members, this.memberStates,
				this);
		this.adapter.setHandler(this.handler, 1);
		this.addLayout = ((LinearLayout) findViewById(R.id.layoutAdd));
		this.addLayout.setOnClickListener(this);
		this.listView.setAdapter(this.adapter);
	}

	/**
	 * The row stays in both lists and only its status becomes typeDelete, so buildChangeMap sends
	 * it in the delete array on submit.
	 */
	void markMemberDeleted(int position) {
		this.dataChanged = true;
		this.editDialog.cancel();
		((HashMap) this.memberStates.get(this.position)).put("status",
				Integer.valueOf(this.typeDelete));
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Passing true drops the reference, so the next showProgress builds a fresh dialog.
	 */
	void dismissProgress(boolean clean) {
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
			if (clean)
				this.progressDialog = null;
		}
	}

	private void openPhotoUpload() {
		Intent intent = new Intent(this, GuestUploadPhotoActivity.class);
		intent.putExtra("roomId", getIntent().getStringExtra("roomId"));
		intent.putExtra("roomName", getIntent().getStringExtra("roomName"));
		startActivity(intent);
	}

	/**
	 * The message is the name, then "(女)" for sex "0" or "(男)" for "1" (nothing otherwise), then
	 * the phone. The negative button "确定" performs the delete and the positive "取消" only closes
	 * the dialog.
	 */
	private void confirmDelete(int index) {
		String msg = "确定删除" + ((GroupMember) this.members.get(index)).getMemberName();
		if ("0".equals(((GroupMember) this.members.get(index)).getMemberSex()))
			msg = msg + " (女)";
		else if ("1".equals(((GroupMember) this.members.get(index))
				.getMemberSex()))
			msg = msg + " (男)";
		msg = msg + " " + ((GroupMember) this.members.get(index)).getMemberPhone() + "?";
		new AlertDialog.Builder(this).setTitle("温馨提示:").setMessage(msg)
				.setNegativeButton("确定", new GuestListManageActivity.DeleteConfirmListener(index))
				.setPositiveButton("取消", new DismissDialogListener()).show();
	}

	/**
	 * The inputs are copied into currentMember before checking, so it holds the typed text even
	 * when validation fails. The checks run in order and the first failure shows a toast and
	 * returns false: name of at least 2 chars, name pattern, phone, then sex "0" or "1".
	 */
	private boolean validateInput() {
		this.currentMember.setMemberName(this.editViews.nameInput.getText()
				.toString());
		this.currentMember.setMemberPhone(this.editViews.phoneInput.getText()
				.toString());
		if (this.currentMember.getMemberName().length() < 2) {
			Toast.makeText(getApplication(), "姓名不能少于两个字!", Toast.LENGTH_LONG)
					.show();
			return false;
		}

		this.nameMatcher = this.namePattern.matcher(this.currentMember
				.getMemberName());
		if (!this.nameMatcher.matches()) {
			Toast.makeText(getApplication(), "存在特殊字符 ", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		// Exactly 11 digits starting with 1: "13812345678" passes, "2381234567" and "1381234567"
		// fail.
		if (!this.currentMember.getMemberPhone().matches("^[1]\\d{10}$")) {
			Toast.makeText(getApplication(), "请输入正确的手机号码 ", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		if (!"0".equals(this.currentMember.getMemberSex())
				&& !"1".equals(this.currentMember.getMemberSex())) {
			Toast.makeText(getApplication(), "请选择性别 ", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * In edit mode this button reads "删除", so it starts the delete confirmation. In add mode it
	 * appends the guest and starts a fresh blank one while the dialog stays open. position is
	 * bumped so it still equals members.size(): with 3 rows it goes from 3 to 4.
	 */
	private void saveAndNext() {
		if (this.editMode == this.typeEdit)
			confirmDelete(this.position);
		else if (validateInput()) {
			this.dataChanged = true;
			this.members.add(this.currentMember);
			HashMap map = new HashMap();
			map.put("status", Integer.valueOf(this.typeAdd));
			this.memberStates.add(map);
			this.adapter.notifyDataSetChanged();
			prepareCurrentMember();
			this.position += 1;

			this.editViews.nameInput.requestFocus();
			fillEditDialog();
		}
	}

	private void saveEdit() {
		if (validateInput()) {
			if (this.editMode == this.typeEdit) {
				// In edit mode nothing is marked changed when name, phone and sex all match the
				// stored row.
				if ((((GroupMember) this.members.get(this.position))
						.getMemberName().equals(this.currentMember
						.getMemberName()))
						&& (((GroupMember) this.members.get(this.position))
								.getMemberPhone().equals(this.currentMember
								.getMemberPhone()))
						&& (((GroupMember) this.members.get(this.position))
								.getMemberSex().equals(this.currentMember
								.getMemberSex())))
					;
				else {
					// currentMember is a copy made in showEditDialog, so the changes are written
					// back onto the stored object here.
					this.dataChanged = true;
					((GroupMember) this.members.get(this.position)).setMemberName(this.currentMember.getMemberName());
					((GroupMember) this.members.get(this.position)).setMemberPhone(this.currentMember.getMemberPhone());
					((GroupMember) this.members.get(this.position)).setMemberSex(this.currentMember.getMemberSex());
					// a guest added since the last save stays an insert
					if (!Integer.valueOf(this.typeAdd).equals(((HashMap) this.memberStates.get(this.position)).get("status")))
						((HashMap) this.memberStates.get(this.position)).put(
							"status", Integer.valueOf(this.typeEdit));
				}
			} else {
				// In add mode currentMember itself is appended; the next add gets a new object
				// from prepareCurrentMember, so rows are not shared.
				this.dataChanged = true;
				this.members.add(this.currentMember);
				HashMap map = new HashMap();
				map.put("status", Integer.valueOf(this.typeAdd));
				this.memberStates.add(map);
			}

			this.editDialog.cancel();
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * An index equal to members.size() opens an empty guest in add mode. Any other index edits a
	 * copy of that row, so the list changes only when saveEdit writes it back. The dialog and its
	 * views are inflated once and reused on every call.
	 */
	private void showEditDialog() {
		if (this.position == this.members.size()) {
			prepareCurrentMember();
			this.editMode = this.typeAdd;
		} else {
			this.currentMember = new GroupMember((GroupMember) this.members
					.get(this.position));
			this.editMode = this.typeEdit;
		}

		if (this.editDialog == null) {
			View view = View.inflate(this, R.layout.guest_list_edit_info, null);

			this.editViews = new GuestListManageActivity.GuestListViewHolder();
			this.editViews.nameText = ((TextView) view
					.findViewById(R.id.title));
			this.editViews.nameInput = ((EditText) view
					.findViewById(R.id.editName));
			this.editViews.phoneInput = ((EditText) view
					.findViewById(R.id.editPhone));
			// The "selectWoman" image is held as editIcon and the "selectMan" image as deleteIcon;
			// the sex checkmarks rely on that pairing.
			this.editViews.editIcon = ((ImageView) view
					.findViewById(R.id.selectWoman));
			this.editViews.deleteIcon = ((ImageView) view
					.findViewById(R.id.selectMan));
			this.editViews.rowLayout = ((LinearLayout) view
					.findViewById(R.id.layoutFinish));
			this.editViews.actionLayout = ((LinearLayout) view
					.findViewById(R.id.layoutNext));
			this.editViews.detailLayout = ((LinearLayout) view
					.findViewById(R.id.layoutClose));
			this.editViews.countText = ((TextView) view
					.findViewById(R.id.textNext));
			this.editViews.detailLayout.setOnClickListener(this);
			this.editViews.actionLayout.setOnClickListener(this);
			this.editViews.rowLayout.setOnClickListener(this);
			view.findViewById(R.id.layoutWoman).setOnClickListener(this);
			view.findViewById(R.id.layoutMan).setOnClickListener(this);
			this.editDialog = new AlertDialog.Builder(this).create();
			this.editDialog.setView(view);
		}
		fillEditDialog();
	}

	/**
	 * Puts the cursor at the end of each text field. It checks the woman icon for sex "0", the man
	 * icon for "1", and neither otherwise. The title and second button text follow editMode before
	 * the dialog is shown.
	 */
	private void fillEditDialog() {
		this.editViews.nameInput.setText(this.currentMember.getMemberName());
		this.editViews.nameInput.setSelection(this.currentMember.getMemberName()
				.length());
		this.editViews.phoneInput.setText(this.currentMember.getMemberPhone());
		this.editViews.phoneInput.setSelection(this.currentMember
				.getMemberPhone().length());

		if ("0".equals(this.currentMember.getMemberSex())) {
			this.editViews.deleteIcon
					.setImageResource(R.drawable.shop_icon_uncheck);
			this.editViews.editIcon.setImageResource(R.drawable.shop_icon_check);
		} else if ("1".equals(this.currentMember.getMemberSex())) {
			this.editViews.deleteIcon.setImageResource(R.drawable.shop_icon_check);
			this.editViews.editIcon
					.setImageResource(R.drawable.shop_icon_uncheck);
		} else {
			this.editViews.deleteIcon
					.setImageResource(R.drawable.shop_icon_uncheck);
			this.editViews.editIcon
					.setImageResource(R.drawable.shop_icon_uncheck);
		}
		if (this.editMode == this.typeEdit) {
			this.editViews.nameText.setText("编辑游客名单");
			this.editViews.countText.setText("删除");
		} else {
			this.editViews.nameText.setText("添加游客名单");
			this.editViews.countText.setText("添加下一个");
		}
		this.editDialog.show();
	}

	/**
	 * Without a network connection it shows only a toast, and the list stays empty.
	 */
	private void loadMembers() {
		if (!CommonUtils.isNetworkConnected(getApplication()))
			Toast.makeText(getApplication(), "网络不稳定，请稍后再试...",
					Toast.LENGTH_LONG).show();
		else {
			showProgress();
			new GuestListLoadTask(this).execute(new Void[0]);
		}
	}

	/**
	 * Posts the group id, the guide's member number and a millisecond "tick". It builds one
	 * GroupMember per row of "memberList" in the reply. Each row's status goes straight into
	 * memberStates while the member goes into the returned list, so the two stay aligned only if
	 * the caller appends the result to members in order.
	 */
	final ArrayList fetchMemberList() {
		ArrayList members = new ArrayList();
		HttpPost request = new HttpPost(
				"http://api.tourgroup.example/GroupInfo_getRecordList.do");
		try {
			List args = new ArrayList();
			args.add(new BasicNameValuePair("groupId", this.roomId));
			args.add(new BasicNameValuePair("tourGuideMemberNo", AppSession.user.getMemberNo()));

			args.add(new BasicNameValuePair("tick", System.currentTimeMillis()
					+ ""));
			request.setEntity(new UrlEncodedFormEntity(args, "UTF-8"));
			HttpResponse response = MyApplication.httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String jsonText = EntityUtils.toString(response.getEntity());

				JSONObject jsonObject = new JSONObject(jsonText);
				if ("1".equals(jsonObject.getString("statusCode"))) {
					String temp = "";
					temp = jsonObject.getString("memberList");
					// A memberList of 3 chars or fewer, such as "[]", is treated as empty.
					if (temp.length() > 3) {
						JSONArray jArray = new JSONArray(temp);
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject rowObject = (JSONObject) jArray.opt(i);
							GroupMember currentMember = new GroupMember();
							// memberNo is optional, and a blank value leaves it unset.
							// isAddInvite, isAddGroup and groupMemberID must be numeric, or the
							// parse throws and the whole load ends in the catch below.
							if (!"".equals(rowObject.optString("memberNo")))
								currentMember
										.setMemberNo(Long.valueOf(Long
												.parseLong(rowObject
														.optString("memberNo"))));
							currentMember.setMemberName(rowObject
									.optString("memberName"));
							currentMember.setMemberSex(rowObject
									.optString("memberSex"));
							currentMember.setMemberPhone(rowObject
									.optString("memberPhone"));
							currentMember.setIsAddInvite(Byte
									.valueOf(Byte.parseByte(rowObject
											.optString("isAddInvite"))));
							currentMember.setIsAddGroup(Byte
									.valueOf(Byte.parseByte(rowObject
											.optString("isAddGroup"))));
							currentMember.setGroupMemberId(Integer
									.valueOf(Integer.parseInt(rowObject
											.optString("groupMemberID"))));
							currentMember.setTourGuideName(this.guideNo);
							currentMember.setTourGuidePhone(AppSession.user
									.getMobilePhone());
							currentMember
									.setTourGuideMemberNo(Long
											.valueOf(Long.parseLong(AppSession.user
													.getMemberNo())));
							currentMember.setGroupId(Long
									.valueOf(Long.parseLong(this.roomId)));
							currentMember.setGroupName(this.roomName);
							members.add(currentMember);
							HashMap map = new HashMap();
							map.put("status", Integer.valueOf(0));
							this.memberStates.add(map);
						}
					}
				} else {
					// Any statusCode other than "1" sends the server's "msg" as a what 4 message,
					// and no rows are added.
					this.handler
							.sendMessage(this.handler.obtainMessage(4, jsonObject
									.getString("msg")));
				}
			} else
				this.handler.sendMessage(this.handler.obtainMessage(4, "连接服务器失败!"));
		} catch (Exception e) {
			e.printStackTrace();
			this.handler.sendMessage(this.handler.obtainMessage(4, "连接服务器失败!"));
		}
		return members;
	}

	/**
	 * With nothing changed it reports at once as a what 2 message with arg1 0. Without a network
	 * connection it shows only a toast. Otherwise it shows the spinner and starts the save task.
	 */
	final void submitChanges() {
		if (!this.dataChanged)
			this.handler.sendMessage(this.handler.obtainMessage(2, 0, 0));
		else if (!CommonUtils.isNetworkConnected(getApplication()))
			Toast.makeText(getApplication(), "网络不稳定，请稍后再试...",
					Toast.LENGTH_LONG).show();
		else {
			showProgress();
			new GuestListRefreshTask(this).execute(new Void[0]);
		}
	}

	/**
	 * Collects rows by status into three JSON array strings, leaving a category "" when it has no
	 * rows. Example: statuses [1, 2, 0, 3] give update "[m0]", insert "[m1]" and delete "[m3]",
	 * and the unchanged row 2 is skipped.
	 */
	private HashMap buildChangeMap() {
		HashMap map = new HashMap();
		String inserted = "";
		String updated = "";
		String deleted = "";
		for (int i = 0; i < this.members.size(); i++) {
			int status = ((Integer) ((HashMap) this.memberStates.get(i))
					.get("status")).intValue();
			if (status == this.typeEdit) {
				if (updated.length() > 0)
					updated = updated + ",";
				else {
					updated = updated + "[";
				}
				updated = updated
						+ ((GroupMember) this.members.get(i)).toJson();
			} else if (status == this.typeAdd) {
				if (inserted.length() > 0)
					inserted = inserted + ",";
				else {
					inserted = inserted + "[";
				}
				inserted = inserted + ((GroupMember) this.members.get(i))
						.toJson();
			} else if (status == this.typeDelete) {
				if (deleted.length() > 0)
					deleted = deleted + ",";
				else {
					deleted = deleted + "[";
				}
				deleted = deleted + ((GroupMember) this.members.get(i))
						.toJson();
			}
		}

		if (deleted.length() > 0) {
			deleted = deleted + "]";
		}
		if (inserted.length() > 0) {
			inserted = inserted + "]";
		}
		if (updated.length() > 0) {
			updated = updated + "]";
		}
		map.put("delete", deleted);
		map.put("insert", inserted);
		map.put("update", updated);
		return map;
	}

	/**
	 * Sends the three arrays from buildChangeMap as "deleted", "inserted" and "updated" form
	 * fields. statusCode "1" sends a what 2 message with arg1 1. Any other statusCode sends the
	 * server message as what 3, and an HTTP or parse failure sends a what 3 error.
	 */
	final void postRecords() {
		HashMap map = buildChangeMap();
		HttpPost request = new HttpPost(
				"http://api.tourgroup.example/GroupInfo_saveRecord.do");
		try {
			List args = new ArrayList();
			args.add(new BasicNameValuePair("deleted", (String) map
					.get("delete")));
			args.add(new BasicNameValuePair("inserted", (String) map
					.get("insert")));
			args.add(new BasicNameValuePair("updated", (String) map
					.get("update")));
			args.add(new BasicNameValuePair("tick", System.currentTimeMillis()
					+ ""));
			request.setEntity(new UrlEncodedFormEntity(args, "UTF-8"));
			HttpResponse response = MyApplication.httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String jsonText = EntityUtils.toString(response.getEntity());

				JSONObject jsonObject = new JSONObject(jsonText);
				if ("1".equals(jsonObject.getString("statusCode")))
					this.handler.sendMessage(this.handler.obtainMessage(2, 1, 0));
				else {
					this.handler
							.sendMessage(this.handler.obtainMessage(3, jsonObject
									.getString("msg")));
				}
			} else
				this.handler.sendMessage(this.handler.obtainMessage(3, "连接服务器失败!"));
		} catch (Exception e) {
			e.printStackTrace();
			this.handler.sendMessage(this.handler.obtainMessage(3, "连接服务器失败!"));
		}
	}

	/**
	 * The spinner is created lazily and reused, and it stays cancelable so the user can close it
	 * while a task runs.
	 */
	private void showProgress() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.progressDialog.setMessage("请稍候...");
			this.progressDialog.setIndeterminate(false);

			this.progressDialog.setCancelable(true);
		}
		this.progressDialog.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			exitPage(false);
			break;
		case R.id.submit:
			submitChanges();
			break;
		case R.id.layoutClose:
			this.editDialog.cancel();
			break;
		case R.id.layoutMan:
			// The sex buttons change only currentMember and the icons; the list changes only when
			// saveEdit or saveAndNext accepts the input.
			this.editViews.deleteIcon
					.setImageResource(R.drawable.shop_icon_check);
			this.editViews.editIcon
					.setImageResource(R.drawable.shop_icon_uncheck);
			this.currentMember.setMemberSex("1");
			break;
		case R.id.layoutWoman:
			this.editViews.deleteIcon
					.setImageResource(R.drawable.shop_icon_uncheck);
			this.editViews.editIcon.setImageResource(R.drawable.shop_icon_check);
			this.currentMember.setMemberSex("0");
			break;
		case R.id.layoutNext:
			saveAndNext();
			break;
		case R.id.layoutFinish:
			saveEdit();
			break;
		case R.id.layoutAdd:
			// members.size() includes rows marked deleted, and showEditDialog treats that index as
			// add mode.
			openEditorAt(this.members.size());
			break;
		case R.id.layoutPhoto:
			openPhotoUpload();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guest_list_manage);
		initViews();
		loadMembers();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exitPage(false) so unsaved changes trigger the save prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("名单录入页面");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("名单录入页面");
		MobclickAgent.onResume(this);
	}

	/**
	 * Keeps the index of the row chosen when confirmDelete built the dialog.
	 */
	private class DeleteConfirmListener implements DialogInterface.OnClickListener {
		private int position;

		public DeleteConfirmListener(int pos) {
			this.position = pos;
		}

		public void onClick(DialogInterface dialog, int which) {
			markMemberDeleted(this.position);
		}
	}

	private class DismissDialogListener implements DialogInterface.OnClickListener {
		DismissDialogListener() {
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * The "保存" choice only starts the submit and does not close the page itself.
	 */
	private class ReloadDialogListener implements DialogInterface.OnClickListener {
		ReloadDialogListener() {
		}

		public void onClick(DialogInterface dialog, int which) {
			GuestListManageActivity.this.submitChanges();
		}
	}

	/**
	 * The "不保存" choice drops local changes and leaves through the forced exit, which sets the
	 * result.
	 */
	private class FinishDialogListener implements DialogInterface.OnClickListener {
		FinishDialogListener() {
		}

		public void onClick(DialogInterface dialog, int which) {
			GuestListManageActivity.this.exitPage(true);
		}
	}

	/**
	 * Views of the shared edit dialog, filled once by showEditDialog.
	 */
	private class GuestListViewHolder {
		TextView nameText;
		EditText nameInput;
		EditText phoneInput;
		ImageView deleteIcon;
		ImageView editIcon;
		LinearLayout rowLayout;
		LinearLayout actionLayout;
		LinearLayout detailLayout;
		TextView countText;

		private GuestListViewHolder() {
		}
	}

}
