package com.melvavan.team.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆用户角色、状态信息管理
 */
public class TourGuideManager {
	public static int ROLE_DEFAULT = 1;
	public static String ROLE_VISITOR = "0";
	public static String ROLE_TRAVELER = "1";
	public static String ROLE_AGENT = "2";
	public static String ROLE_ASSISTANT = "3";
	public static String ROLE_PARTNER = "4";
	public static String ROLE_TOUR_GUIDE = "5";
	public static boolean refused = false;
	private static boolean loginChecking =false;
	private int collectCount;
	private int attentionCount;
	private String memberId = "",memberNo="",mobilePhone="",memberName="",memberPwd="",memberPhoto="",backgroundImageUrl = "",memberEmail="",visitState = "";
	private String destCode = "",destName = "";
	private String sex = "",signature = "",chatRoomId = "";
	public String cityName="",areaName="",citiCode = "1";
	public boolean loggedIn = false;
	private int roleId=-1;
	public int isNewAccount = -1;
	private boolean existOpenfireAccount = false/* 是否有openfire端帐号 */;
	// 邀请码
	private String tourGuideInviteCode = "";
	private String tourGuideNo = "";
	private String tourGuideName = "";
	private String tourGuideInviter = "";
	private String serviceType = "0";
	private String authStatus = "";
	private String auditRemark = "";
	private HashMap inviteCodes = new HashMap<String,String>();
	private	HashMap searchParams = new HashMap<String,String>();
	private HashMap unreadCounts = new HashMap<String,String>();
	private Set pushTags= new HashSet<String>();
	private HashMap intCounters= new HashMap<String,Integer>();
	
	private String regAreaCode = "",regAreaName="";
	private int regAreaTableId = -1;
	Context appContext = null;
	private HashMap pageStates =new HashMap<String,String>();
	private boolean loading = false;
	private String sentMessages = "";
	private HashMap extraParams = new HashMap<String,String>();
	private Handler uiHandler=new MessageHandler(this);

	// 有网络时请求未读状态
	final void refreshReadStatus() {
		if (!CommonUtils.hasNetworkConnection(appContext)) {
			loading = false;
		} else {
			requestReadStatus();
		}
	}

	private void requestReadStatus() {
		String userType;
		if(roleId==5&&!authStatus.equals("1"))
			userType = "1"; 
		else
			userType = "0";
		
		RequestParams params = new RequestParams();
		params.put("memberNo",getMemberNo());
		params.put("type",userType);  
		params.put("tick",System.currentTimeMillis()+""); 
		MyApplication.sdkHelper.post("http://api.guide-service.example/TourGuideInfo_getServiceOrderReadStatus.do", params, new ReadStatusCallback(this));
	}  

	public static void sendRedIconBroadcast(Context context) {
		Intent i = new Intent();
		i.setAction("MainActivity.update.redicon");
		context.sendBroadcast(i); 
	}

	private void showContactServiceDialog(Context context) {
		new AlertDialog.Builder(context)
		.setTitle("")
		.setMessage("您的导游身份因为某种原因已经被禁用，如有需要，请联系客服。是否直接拨打客服电话?")
		.setNegativeButton("", new CallServiceListener(this, context))
		.setNeutralButton("", new DismissListener2(this))
		.show();	 
	}

	public void clearPushTags(){
		pushTags = new HashSet<String>();
	}

	public void resetUnreadCount(String msgType){
		PrefsStore.remove(new String[]{"" + msgType+this.getMemberNo()});
		unreadCounts.put(msgType+this.getMemberNo(), "0");
	}

	public void loadSearchDefaults(){
		//从本地加载搜索偏好
		searchParams.put("localLanguage",  this.getMemberPref("localLanguage", ""));
		searchParams.put("serverLanguage",  this.getMemberPref("serverLanguage",""));
		searchParams.put("date",  this.getMemberPref("date",""));
		searchParams.put("minAge",  this.getMemberPref("minAge","0"));
		searchParams.put("maxAge",  this.getMemberPref("maxAge","0"));
		searchParams.put("",  this.getMemberPref("","3"));
		searchParams.put("citiCode",  this.getMemberPref("citiCode",citiCode));
		searchParams.put("cityName",  this.getMemberPref("cityName",cityName));
		searchParams.put("hotCitiCode",  this.getMemberPref("hotCitiCode",citiCode));
		searchParams.put("hotCityName",  this.getMemberPref("hotCityName",cityName));
	}

	public void setRegAreaCode(String areaCode) {
		this.regAreaCode = areaCode;
		PrefsStore.put("regAreaCode", areaCode); 
	}

	public HashMap getSearchParams(){
		if(this.searchParams.isEmpty()){
			loadSearchDefaults();
		}
		return searchParams; 
	}

	public void addSentMessage(String msgId) {
		if(!sentMessages.isEmpty())
			sentMessages += ",";
		sentMessages +=msgId;
		PrefsStore.put("SEND_MSG_TOURGUIDE_"+getMemberNo(), sentMessages);
	}

	public String getRegAreaCode() {
		if (regAreaCode.isEmpty()) {
			regAreaCode = (String) PrefsStore.get("regAreaCode", "86");
		}
		return regAreaCode;		
	}

	public boolean containsSentMessage(String msgId) {
		return ("," + sentMessages + ",").contains("," + msgId + ",");
	}

	public void clearPageStates() {
		pageStates.clear();
	}

	public HashMap getPageStates() {
		return pageStates;
	}

	public int getRegAreaTableId() {
		if (regAreaTableId == -1) {
			regAreaTableId = (Integer) PrefsStore.get("regAreaTableId", 8);
		}
		return regAreaTableId;
	}

	public boolean isLoading() { 
		return loading;
	}

	public void loadSentMessages() {
		sentMessages = (String)PrefsStore.get("SEND_MSG_TOURGUIDE_"+this.memberNo, this.sentMessages);
	} 

	public HashMap getExtraParams(){
		return extraParams;
	}

	public void setCollectCount(int count) {
		collectCount=count;
	}

	public void startLoginCheck(Context context){
		if(!loginChecking){
			//同步登陆状态
			loginChecking = true;
			setLoading(true);
			LoginCheckThread thisCheckThread = new LoginCheckThread(this, context);
			thisCheckThread.start();
		}
	}

	public void checkAuthStatus(Context context, final Handler handler,final int what){
		if(isAuthorized()){
			handler.sendMessage(handler.obtainMessage(what, 0, 0, ""));
			showContactServiceDialog(context);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("MemberNo",AppSession.user.getMemberNo());
		MyApplication.sdkHelper.post("http://api.guide-service.example/TourGuideInfo_getTourGuideAuthNew.do", params, new AuthStatusCallback(this,handler,what,context));
	}

	public void handleLoginResponse(Context context,JSONObject result){
		try {
			appContext = context;
    		JSONObject jsonObject = result.getJSONObject("member");
			PrefsStore.put("memberID", jsonObject.getString("memberID"));
			PrefsStore.put("isLogin", true);

			AppSession.user.setMemberId(jsonObject.getString("memberID"));
			AppSession.user.setMemberNo(jsonObject.getString("memberNo"));
			AppSession.user.setMemberName(jsonObject.getString("memberName"));
			AppSession.user.setMemberPhoto(jsonObject.getString("memberPhoto"));
			AppSession.user.setBackgroundImageUrl(jsonObject.getString("backgroundImageUrl"));
			AppSession.user.setMemberEmail(jsonObject.getString("memberEmail"));
			AppSession.user.setMobilePhone(jsonObject.getString("mobilePhone"));
			AppSession.user.setDestCode(jsonObject.getString("destCode"));
			AppSession.user.setDestName(jsonObject.getString("destName"));
			AppSession.user.setMemberPwd(jsonObject.getString("memberPwd"));
			AppSession.user.setServiceType(jsonObject.getString(""));
			AppSession.user.setCollectCount(jsonObject.getInt("collectCount"));
			AppSession.user.setAttentionCount(jsonObject.getInt("attentionCount"));
			AppSession.user.setRoleId(jsonObject.optInt("roleid", 0));
			AppSession.user.setIsNewAccount(jsonObject.optInt("isNewAccount",0));
			AppSession.user.setExistOpenfireAccount("".equals(jsonObject.optString("existsopenfire")));
			AppSession.user.setTourGuideInviteCode(jsonObject.getString("tourGuideInviteCode"));
			AppSession.user.setTourGuideNo(jsonObject.getString("tourGuideNo"));
			AppSession.user.setTourGuideName(jsonObject.optString("tourGuideName"));
			AppSession.user.setAuthStatus(jsonObject.optString("tourGuideStatus"));
			if(isAuthorized()){
				AppSession.user.setRoleId(0);
				AppSession.user.setTourGuideInviteCode("");
			}
			if(!jsonObject.isNull("parentMemberName"))
				AppSession.user.setTourGuideInviter(jsonObject.getString("parentMemberName"));
			
			AppSession.member.fetchConfig();
			
			AppSession.onLogin(context);

			this.getVisitState();
			
			MainActivity.setPreferGuideTab(this.getRoleId()==5?true:false);
	        this.loadSearchDefaults();
	        this.loadSentMessages();
			uiHandler.sendEmptyMessage(1);
			loggedIn = true;
			loginChecking = false;
    	} catch (JSONException e) {
    		e.printStackTrace();
    		loginChecking = false;
    		loading = false;
    	} 
	}

	public void notifyRefusedChanged(Context context,boolean refused){
		boolean oldRefused = isRefused();
		this.refused =  refused;
		if(oldRefused!=refused){
			context.sendBroadcast(new Intent("com.melvavan.team.TOURGUIDER_ISREFUSED_ACTION"));
		}
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
		PrefsStore.put("mobilePhone", mobilePhone);
	}

	public void setIntCounter(String key,int val) {
		intCounters.put(key+getMemberNo(), val);
		PrefsStore.put(key+getMemberNo(), val);
	}  

	public void addInvite(String key,String value){
		String currentVal;
		if(!getInvite(key).isEmpty()){
			currentVal = getInvite(key);
			currentVal+=",";
			value = currentVal+value;
		}
		inviteCodes.put(key,  value);
		PrefsStore.put("Invite"+key, value);
	}

	public void saveSearchParams(HashMap params) {
		putSearchParam("localLanguage", (String)params.get("localLanguage"));
		putSearchParam("serverLanguage", (String)params.get("serverLanguage"));
		putSearchParam("date", (String)params.get("date"));
		putSearchParam("minAge", (String)params.get("minAge"));
		putSearchParam("maxAge",(String) params.get("maxAge"));
		putSearchParam("", (String)params.get(""));
		putSearchParam("citiCode", (String)params.get("citiCode"));
		putSearchParam("cityName", (String)params.get("cityName"));
		putSearchParam("hotCitiCode", (String)params.get("hotCitiCode"));
		putSearchParam("hotCityName", (String)params.get("hotCityName"));
	}

	public void setExistOpenfireAccount(boolean existOpenfireAccount) {
		this.existOpenfireAccount = existOpenfireAccount;
		PrefsStore.put("existOpenfireAccount", existOpenfireAccount);
	}

	public boolean isRefused() {
		if("true".equals(getVisitState()))
			return false;
		return refused;
	}

	public String getDestCode() {
		return destCode;
	}

	public void setAttentionCount(int count) {
		this.attentionCount = count;
	}

	public void applyPushAlias(Context context){
		JPushInterface.setAliasAndTags(context, getMemberNo(),pushTags);
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}

	public void putSearchParam(String key, String val) {
		searchParams.put(key, val);
		PrefsStore.put(key+getMemberNo(), val);
	}

	public void setExtraParams(HashMap params) {
		extraParams = params;
	}

	public void setLoading(boolean b) {
		loading = b;
	}

	public String getMobilePhone() {
		if ("".equals(mobilePhone)) {
			mobilePhone = PrefsStore.get("mobilePhone", "").toString();
		}
		return mobilePhone;
	}

	// 按当前会员号读取本地偏好
	public String getMemberPref(String key, String def) {
		return PrefsStore.get(key+getMemberNo(), def).toString();
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
		PrefsStore.put("memberRoleid", roleId);
	}

	public void setDestCode(String destCode) {
		this.destCode = destCode;
	}

	public String getDestName() {
		return destName;
	}

	public void setIsNewAccount(int isNewAccount) {
		this.isNewAccount = isNewAccount;
		PrefsStore.put("isNewAccount", isNewAccount);
	}

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
		PrefsStore.put("memberNo", memberNo);
	}

	public void setHotCity(String cityName,String citiCode){
		putSearchParam("hotCitiCode",citiCode);
		putSearchParam("hotCityName",cityName);
	}

	public String getMemberNo() {
		if(memberNo.equals("")){
			memberNo = (String) PrefsStore.get("memberNo", "");
		}
		return memberNo;
	}

	public void setRegAreaTableId(int regAreaTableId) {
		this.regAreaTableId = regAreaTableId;
		PrefsStore.put("regAreaTableId", regAreaTableId);
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
		PrefsStore.put("memberID", memberId);
	}

	public void setUnreadCount(String dataType,String value) {
		unreadCounts.put(dataType+getMemberNo(), value);
		PrefsStore.put("" + dataType+getMemberNo(), value);
	}

	public String getMemberId() {
		if ("".equals(memberId)) {
			memberId = (String) PrefsStore.get("memberID", "");
		}
		return memberId;
	}

	public void setVisitState(String visitState) {
		this.visitState = visitState;
		PrefsStore.put("isVisitd"+getMemberNo(), this.visitState);
	}

	public void putPageState(String key, String value){
		pageStates.put(key, value);
	}

	public String getVisitState() {
		if("".equals(visitState)&&!getMemberNo().isEmpty()){
			visitState = (String)PrefsStore.get("isVisitd"+getMemberNo(), "");
		}
		return visitState;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
		PrefsStore.put("memberName", memberName);
	}

	public String getMemberName() {
		if(memberName.equals("")){
			memberName = (String) PrefsStore.get("memberName", "");
		}
		return memberName;
	}

	public void setMemberPwd(String memberPwd) {
		this.memberPwd = memberPwd;
	}

	public String getMemberPwd() {
		return memberPwd;
	}

	// 聊天服务器上的账号：会员号@服务器名
	public String getJid() {
		return getMemberNo() + "@" + XmppConnectionHelper.serverName;
	}

	public String getSex() {
		if ("".equals(sex)) {
			sex = PrefsStore.get("sex" + getMemberNo(), "").toString();
		}
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
		PrefsStore.put("sex" + getMemberNo(), sex);
	}

	public String getSignature() {
		return signature;
	}

	public String getChatRoomId() {
		if ("".equals(chatRoomId)) {
			chatRoomId = PrefsStore.get("chatRoomId" + getMemberNo(), "").toString();
		}
		return chatRoomId;
	}

	public void setChatRoomId(String chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	// 保存当前所在的群
	public void save(Context context) {
		PrefsStore.put("chatRoomId" + getMemberNo(), chatRoomId);
	}

	public String getMemberPhoto() {
		if(memberPhoto.equals("")){
			memberPhoto = (String) PrefsStore.get("memberPhoto", "");
		}
		return memberPhoto;
	}

	public void setMemberPhoto(String memberPhoto) {
		this.memberPhoto = memberPhoto;
		PrefsStore.put("memberPhoto", memberPhoto);
	}

	public String getMemberEmail() {
		if("".equals(memberEmail)){
			memberEmail = (String) PrefsStore.get("memberEmail","");
		}
		return memberEmail;
	}

	public void setBackgroundImageUrl(String backgroundImageUrl) {
		this.backgroundImageUrl = backgroundImageUrl;
		PrefsStore.put("backgroundImageUrl", this.backgroundImageUrl);
	}

	public int getAttentionCount() {
		return attentionCount;
	}

	public void setMemberEmail(String memberEmail) {
		this.memberEmail = memberEmail;
		PrefsStore.put("memberEmail", memberEmail);
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getCitiCode() {
		if (citiCode.equals(""))
			citiCode = "1";
		return citiCode;
	}

	public void setCitiCode(String citiCode) {
		this.citiCode = citiCode;
	}

	public int getRoleId() {
		if (-1 == roleId)
			roleId = (Integer) PrefsStore.get("memberRoleid", 0); 
		return roleId;
	}

	public void setTourGuideNo(String tourGuideNo) {
		this.tourGuideNo = tourGuideNo;
		PrefsStore.put("tourGuideNo", tourGuideNo);
	}

	public int getIsNewAccount() {
		if (-1 == isNewAccount)
			isNewAccount = (Integer) PrefsStore.get("isNewAccount", 0);
		return isNewAccount;
	}

	public void setTourGuideName(String tourGuideName) {
		this.tourGuideName = tourGuideName;
		PrefsStore.put("tourGuideName", tourGuideName);
	}

	public void setServiceType(String serviceType) { 
		this.serviceType = serviceType;
		PrefsStore.put("", this.serviceType);
	}

	public boolean isExistOpenfireAccount() {
		if(!existOpenfireAccount){
			existOpenfireAccount = (Boolean)PrefsStore.get("existOpenfireAccount", false);
		}
		return existOpenfireAccount;
	}

	public String getTourGuideNo() {
		if("".equals(tourGuideNo)){
			tourGuideNo = PrefsStore.get("tourGuideNo", "").toString();
		}
		return tourGuideNo;
	}

	public void setAuditRemark(String auditRemark) {
		this.auditRemark = auditRemark;
	}

	public String getTourGuideName() {
		if("".equals(tourGuideName)){
			tourGuideName = PrefsStore.get("tourGuideName", "").toString();
		}
		return tourGuideName;
	}

	public void setTourGuideInviteCode(String tourGuideInviteCode) {
		this.tourGuideInviteCode = tourGuideInviteCode;
		PrefsStore.put("tourGuideInviteCode", tourGuideInviteCode);
	}

	/**
	 * 注销该用户，清除本地保存的会员信息
	 */
	public void clearSession() {	
		PrefsStore.remove(new String[]{"memberID", "memberNo", "memberName", "memberPhoto",
				"memberEmail", "mobilePhone", "memberRoleid","isNewAccount",
				"backgroundImageUrl",
				"existOpenfireAccount",/* 是否有openfire端帐号 */
				"tourGuideInviteCode", "tourGuideNo",
				"tourGuideName", "tourGuideInviter", ""}); 
		
		visitState = "";

		roleId = 0;

		searchParams.clear();
		memberId = "";
		memberNo = "";
		mobilePhone = "";
		memberName = "";
		memberPwd = "";
		memberPhoto = "";
		sex = "";
		chatRoomId = "";
		tourGuideInviter = "";
		setLoading(false);
		clearPageStates();
		sendRedIconBroadcast(appContext);
		sentMessages = "";
	}	

	public void setTourGuideInviter(String tourGuideInviter) {
		this.tourGuideInviter = tourGuideInviter;
		PrefsStore.put("tourGuideInviter", tourGuideInviter);
	}

	public String getServiceType() {
		if("".equals(serviceType)){
			serviceType = PrefsStore.get("", "").toString();
		}
		return serviceType;
	}

	public String getInvite(String key) {
		String value;
		if(inviteCodes.containsKey(key)){
			value = (String) inviteCodes.get(key);
		}else{
			value = PrefsStore.get("Invite"+key, "").toString();
			inviteCodes.put(key, value);
		}
		return value;
	}

	// 服务类型对应的显示文字
	public String getServiceTypeText() {
		String text = "";
		if ("1".equals(getServiceType())) {
			text = "";
		} else if ("0".equals(getServiceType())) {
			text = "";
		}
		return text;
	}

	public void setAuthStatus(String authStatus) {
		this.authStatus = authStatus;
	}

	public String getAuditRemark() {
		return auditRemark;
	}

	public void removeInvite(String key){
		inviteCodes.put(key, "");
		PrefsStore.remove(new String[]{"Invite"+key});
	}

	public String getTourGuideInviteCode() {
		if(tourGuideInviteCode.equals("")){
			tourGuideInviteCode = PrefsStore.get("tourGuideInviteCode", "").toString();
		}
		return tourGuideInviteCode;
	}

	public void addPushTag(String tagStr) {
		pushTags.add(tagStr);
	}

	public int getIntCounter(String key){
		int count;
		if(intCounters.containsKey(key+getMemberNo())){
			count = (Integer) intCounters.get(key+getMemberNo());
		}else{
			count = (Integer) PrefsStore.get(key+getMemberNo(), 0);
			intCounters.put(key+getMemberNo(), count);
		}
		return count;
	}

	public String getTourGuideInviter() {
		if(tourGuideInviter.equals("")){
			tourGuideInviter = PrefsStore.get("tourGuideInviter", "").toString();
		}
		return tourGuideInviter;
	}

	public String getUnreadCount(String dataType) {
		if("".equals(getMemberNo()))
			return "";
		else if(unreadCounts.containsKey(dataType+getMemberNo()))
			return 	(String)unreadCounts.get(dataType+getMemberNo());
		else{
			String value = PrefsStore.get("" + dataType+getMemberNo(), "").toString();
			unreadCounts.put(dataType+getMemberNo(), value);
		    return 	value;
		}
	}

	public boolean isAuthorized() {
		return "1".equals(authStatus);
	}
}
