/*
 * Confirm button of the rename dialog: checks the typed name, keeps any trailing parenthesised
 * suffix of the current name, writes the result as the room name through the MUC configuration
 * form, and broadcasts it as ChatRoomActivity.modify.TreamName for the chat room screen.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import org.jivesoftware.smackx.Form;

/* 重命名群对话框确定按钮 */
class RenameGroupClickListener implements DialogInterface.OnClickListener {

	final ChatRoomSetActivity activity;
	private final EditText nameInput;
	
	RenameGroupClickListener(ChatRoomSetActivity activity, EditText newRoomName){
		this.activity = activity;
		this.nameInput = newRoomName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String newRoomName = nameInput
				.getText().toString().trim();
		// if new name equals empty or equals old name
		if ("".equals(newRoomName)
				|| newRoomName.equals(ChatRoomActivity.currentRoom
						.getAccount())) {
			return;
		} else {
			
			// 过滤无效字符
			if(!newRoomName.matches("^[\\d\\w\\u4e00-\\u9fa5]+$")){
				activity.showSpecialCharWarning(newRoomName);
				return;
			}
			
			try {
				String roomName = ChatRoomActivity.currentRoom
						.getAccount();
				// Example: current name "Team(5)" and input "Crew" give "Crew(5)", since the part
				// from the last ( is appended.
				if (roomName.indexOf("(") > -1
						&& roomName.endsWith(")")) {
					roomName = roomName.substring(roomName
							.lastIndexOf("("));
					newRoomName = newRoomName + roomName;
				}

				Form f = ChatRoomActivity.sharedChat
						.getConfigurationForm().createAnswerForm();
				f.setAnswer("muc#roomconfig_roomname",
						newRoomName);
				ChatRoomActivity.sharedChat
						.sendConfigurationForm(f);

				Intent intent = new Intent();
				intent.setAction("ChatRoomActivity.modify.TreamName");
				intent.putExtra("roomname", newRoomName);
				Toast.makeText(activity.getApplicationContext(),
						"\u4fee\u6539\u7fa4\u540d\u79f0\u6210\u529f", Toast.LENGTH_SHORT)
						.show();
				activity.getApplicationContext()
						.sendBroadcast(intent);
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(),
						"\u4fee\u6539\u7fa4\u540d\u79f0\u5931\u8d25", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
				return;
			}
		}
	}
}
