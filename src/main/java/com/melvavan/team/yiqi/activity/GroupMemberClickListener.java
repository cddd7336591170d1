/*
 * Closes the dialog on click and adds a group member. "GroupMemberID" and "MemberName" in
 * memberMap hold matching comma-separated lists, so "a" adds member a directly, while "a,b" yields
 * two ids and opens owner.showMemberChoice to pick one.
 */
package com.melvavan.team.yiqi.activity;

import android.app.AlertDialog;
import android.view.View;

import java.util.HashMap;

/**
 * 
 * @描述: 组中的成员点击时事件
 * 
 * 
 */

class GroupMemberClickListener implements View.OnClickListener {
	final ChatRoomRegistry owner;

	private final AlertDialog dialog;
	private final HashMap memberMap;
	
	GroupMemberClickListener(ChatRoomRegistry owner, AlertDialog dialog, HashMap memberMap) {
		this.owner = owner;
		this.dialog = dialog;
		this.memberMap = memberMap;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		String[] memberIds = ((String) memberMap.get("GroupMemberID"))
				.split(",");
		String[] memberNames = ((String) memberMap.get("MemberName")).split(",");
		if (memberIds.length == 1) {

			owner.addMember(memberMap, memberIds[0], memberNames[0]);
		} else {
			owner.showMemberChoice(memberMap);
		}
	}
		
}
