/*
 * Serializable group record with package-private fields, holding strings for name, dates,
 * destination and guide details plus integer counters and flags. Fields fall in two blocks: the
 * first block starts null or zero, while the later block starts with non-null defaults (zero ints,
 * empty strings, an empty member list). All accessors read or write a field directly, with no
 * checks or conversion.
 */
package com.melvavan.team.model;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 
 * @ClassName: GroupInfo
 * @Description: 群的数据模型
 * 
 */
public class GroupInfo implements Serializable {

	/**
	 * Boxed, so it stays null until setGroupId is called, unlike the int fields that start at 0.
	 */
	Integer groupId;
	String name = null;// 群名称
	String avatar = null;// 群头像
	String createTime = null;// 开团日期
	String city = null;// 出发城市
	String startDate = null;// 活动开始时间
	String endDate = null;// 活动结束时间
	String destination = null;// 目的地
	String summary = null;// 概述，行程信息
	String notice = null;// 注意事项
	String guideName = null;// 领队名字
	String guidePhone = null;// 领队电话

	/**
	 * A free-form string, kept apart from the int state field further down; the two are set
	 * independently.
	 */
	String status = null;// 群状态
	int memberCount;
	String location;//集合地点
	String remark;//备注
	/**
	 * A plain int, so 0 both when unset and when set to zero.
	 */
	int maxMembers;//最大人数
	
	public String getGuideName() {
		return guideName;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public void setGuideName(String guideName) {
		this.guideName = guideName;
	}

	public int getState() {
		return state;
	}

	public void setMaxMembers(int maxMembers) {
		this.maxMembers = maxMembers;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getMaxMembers() {
		return maxMembers;
	}

	public void setCheckedIn(int checkedIn) {
		this.checkedIn = checkedIn;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLocation() {
		return location;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setGuidePhone(String guidePhone) {
		this.guidePhone = guidePhone;
	}

	public String getRemark() {
		return remark;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCheckedIn() {
		return checkedIn;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getName() {
		return name;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getCity() {
		return city;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDestination() {
		return destination;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getSummary() {
		return summary;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getNotice() {
		return notice;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the live list, not a copy, so entries a caller adds or removes change this object;
	 * the raw type lets any element in, and serializing the group fails if an element is not
	 * Serializable.
	 */
	public ArrayList getMemberList() {
		return memberList;
	}

	/**
	 * Declared after the methods, but Java still runs these initializers on every construction, so
	 * these fields are never null for a fresh object.
	 */
	int checkedIn = 0;// 是否完成签到
	String createdBy = "";
	int type = 0;
	String extra = "";
	int state = 0;// 数据状态
	/**
	 * Created per instance, so two groups never share one list unless package code reassigns the
	 * field.
	 */
	ArrayList memberList = new ArrayList();

	public int getType() {
		return type;
	}

	public String getExtra() {
		return extra;
	}

	public String getStatus() {
		return status;
	}

}
