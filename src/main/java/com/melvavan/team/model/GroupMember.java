/*
 * Group member record that copies itself and renders itself as a JSON object string. The
 * no-argument constructor fills every non-date field with a non-null default, and the copy
 * constructor takes each field from another instance through its getters. toJson assembles the
 * text field by field, passing string fields through escapeJson and leaving out the three dates
 * when they are null.
 */
package com.melvavan.team.model;

import java.util.Date;

/**
 * 领队群成员对象类
 */
public class GroupMember {
	/**
	 * 团成员ID
	 */
	private Integer groupMemberId;
	/**
	 * 会员号
	 */
	private Long memberNo;
	/**
	 * 会员名称
	 */
	private String memberName;
	/**
	 * 会员性别
	 */
	private String memberSex;
	/**
	 * 会员电话
	 */
	private String memberPhone;
	/**
	 * 会员创建时间
	 */
	private Date memberCreateTime;
	/**
	 * 群ID
	 */
	private Long groupId;
	/**
	 * 群名称
	 */
	private String groupName;
	/**
	 * 领队会员号
	 */
	private Long tourGuideMemberNo;
	/**
	 * 领队名称
	 */
	private String tourGuideName;
	/**
	 * 领队电话
	 */
	private String tourGuidePhone;
	/**
	 * 是否已加入群，默认是0
	 */
	private Byte isAddGroup;
	/**
	 * 是否已发送邀请，默认是0
	 */
	private Byte isAddInvite;
	/**
	 * 签到创建时间
	 */
	private Date checkInCreateTime;
	/**
	 * 会员签到时间
	 */
	private Date memberCheckInTime;
	/**
	 * 会员签到状态<p>
	 * 默认是0
	 */
	private Byte memberCheckInStatus;
	/**
	 * 备注信息
	 */
	private String remarks;
	
	
	/**
	 * Leaves only the three Date fields null; everything else gets 0, empty text or, for
	 * memberSex, "1", so toJson on a fresh object yields quoted zeros and empty strings rather
	 * than "null".
	 */
	public GroupMember() {
		this.groupMemberId = 0;
		// The lowercase l makes this a long literal, which autoboxes to the Long field.
		this.memberNo = 0l;
		this.memberName="";
	    this.memberSex="1";
		this.memberPhone="";
		this.memberCreateTime=null;
		this.groupId = 0l;
		this.groupName="";
		this.tourGuideMemberNo = 0l;
		this.tourGuideName="";
		this.tourGuidePhone="";
		this.isAddGroup = 0;
		this.isAddInvite = 0;
		this.checkInCreateTime = null;
		this.memberCheckInTime = null;
		this.memberCheckInStatus=0;
		this.remarks="";
	}
	
	/**
	 * 复制构造函数
	 * @param t
	 */
	public GroupMember(GroupMember t) {
		// Field-by-field copy through the getters; a null argument throws NullPointerException
		// here, and since Date is mutable the copy shares the same Date objects with t.
		this.groupMemberId = t.getGroupMemberId();
		this.memberNo = t.getMemberNo();
		this.memberName = t.getMemberName();
		this.memberSex = t.getMemberSex();
		this.memberPhone = t.getMemberPhone();
		this.memberCreateTime = t.getMemberCreateTime();
		this.groupId = t.getGroupId();
		this.groupName = t.getGroupName();
		this.tourGuideMemberNo = t.getTourGuideMemberNo();
		this.tourGuideName = t.getTourGuideName();
		this.tourGuidePhone = t.getTourGuidePhone();
		this.isAddGroup = t.getIsAddGroup();
		this.isAddInvite = t.getIsAddInvite();
		this.checkInCreateTime = t.getCheckInCreateTime();
		this.memberCheckInTime = t.getMemberCheckInTime();
		this.memberCheckInStatus = t.getMemberCheckInStatus();
		this.remarks = t.getRemarks();
	}

	
	public Integer getGroupMemberId() {
		return groupMemberId;
	}

	public void setIsAddInvite(Byte isAddInvite) {
		this.isAddInvite = isAddInvite;
	}

	public void setGroupMemberId(Integer groupMemberId) {
		this.groupMemberId = groupMemberId;
	}

	public void setMemberNo(Long memberNo) {
		this.memberNo = memberNo;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public Long getMemberNo() {
		return memberNo;
	}

	public void setIsAddGroup(Byte isAddGroup) {
		this.isAddGroup = isAddGroup;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public void setMemberSex(String memberSex) {
		this.memberSex = memberSex;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setTourGuideMemberNo(Long tourGuideMemberNo) {
		this.tourGuideMemberNo = tourGuideMemberNo;
	}

	public void setMemberPhone(String memberPhone) {
		this.memberPhone = memberPhone;
	}

	public String getMemberSex() {
		return memberSex;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getMemberPhone() {
		return memberPhone;
	}

	public void setTourGuideName(String tourGuideName) {
		this.tourGuideName = tourGuideName;
	}

	public Date getMemberCreateTime() {
		return memberCreateTime;
	}

	public void setTourGuidePhone(String tourGuidePhone) {
		this.tourGuidePhone = tourGuidePhone;
	}

	public Long getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public Long getTourGuideMemberNo() {
		return tourGuideMemberNo;
	}

	public String getTourGuideName() {
		return tourGuideName;
	}

	public String getTourGuidePhone() {
		return tourGuidePhone;
	}

	public Byte getIsAddInvite() {
		return isAddInvite;
	}

	public Byte getIsAddGroup() {
		return isAddGroup;
	}

	public Date getCheckInCreateTime() {
		return checkInCreateTime;
	}

	public Date getMemberCheckInTime() {
		return memberCheckInTime;
	}

	public Byte getMemberCheckInStatus() {
		return memberCheckInStatus;
	}

	public String getRemarks() {
		return remarks;
	}


	/**
	 * Escapes a value for placement inside JSON quotes; null becomes the four letters null, which
	 * toJson then wraps in quotes, giving "memberName":"null" rather than a JSON null.
	 */
	private static String escapeJson(String s) {
		if (s == null) return "null";
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 把对象转化为json文本
	 * @return
	 */
	public String toJson() {
		// Every value, numbers included, is written as a quoted string, so groupMemberId 5 gives
		// "groupMemberID":"5"; a null boxed number gives "null" in quotes, and the keys
		// groupMemberID and groupID use a capital ID unlike the field names.
		String json="";
		json+="{";
		json+="\"groupMemberID\":\""+groupMemberId+"\",";
		json+="\"memberNo\":\""+memberNo+"\",";
		json+="\"memberName\":\""+escapeJson(memberName)+"\",";
		json+="\"memberSex\":\""+escapeJson(memberSex)+"\",";
		json+="\"memberPhone\":\""+escapeJson(memberPhone)+"\",";
		// Dates are added only when non-null and are written with Date.toString without escaping.
		if(memberCreateTime!=null) json+="\"memberCreateTime\":\""+memberCreateTime+"\",";
		json+="\"groupID\":\""+groupId+"\",";
		json+="\"groupName\":\""+escapeJson(groupName)+"\",";
		json+="\"tourGuideMemberNo\":\""+tourGuideMemberNo+"\",";
		json+="\"tourGuideName\":\""+escapeJson(tourGuideName)+"\",";
		json+="\"tourGuidePhone\":\""+escapeJson(tourGuidePhone)+"\",";
		json+="\"isAddGroup\":\""+isAddGroup+"\",";
		json+="\"isAddInvite\":\""+isAddInvite+"\",";
		if(checkInCreateTime!=null)   json+="\"checkInCreateTime\":\""+checkInCreateTime+"\",";
		if(memberCheckInTime!=null)   json+="\"memberCheckInTime\":\""+memberCheckInTime+"\",";
		json+="\"memberCheckInStatus\":\""+memberCheckInStatus+"\",";
		// remarks is always written and always last, which is why it has no trailing comma and why
		// the optional date entries never end the object.
		json+="\"remarks\":\""+escapeJson(remarks)+"\"";
		json+="}";
		return json;
	}      
	
	
	
	
}
