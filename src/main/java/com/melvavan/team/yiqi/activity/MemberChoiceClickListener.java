/*
 * Handles a pick in the member choice dialog: which is the chosen item's index and selects the
 * same position in memberIds and memberNames, so both arrays must follow the dialog's item order;
 * the dialog closes before owner.addMember runs.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

import java.util.HashMap;

/**
 * 
 * @描述: 一个组中有多个成员（有相同的名称），分别列出按名称选择后的事件
 * 
 * 
 */

class MemberChoiceClickListener implements DialogInterface.OnClickListener {
	final ChatRoomRegistry owner;

	private final HashMap memberMap;
	private final String[] memberIds;
	private final String[] memberNames;
	
	MemberChoiceClickListener(ChatRoomRegistry owner, HashMap memberMap, String[] memberIds, String[] memberNames) {
		this.owner = owner;
		this.memberMap = memberMap;
		this.memberIds = memberIds;
		this.memberNames = memberNames;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.addMember(memberMap, memberIds[which], memberNames[which]);
	}
		
}
