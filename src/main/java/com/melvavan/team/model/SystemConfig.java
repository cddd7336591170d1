/*
 * Application settings that start with built-in defaults and are replaced by values from the
 * server. fetchConfig returns at once after starting a SysParamsFetcher thread; when that thread
 * gets a reply it calls parseConfig, which overwrites the fields and, only if every required key
 * parsed, starts one Sina and one QQ token thread. Those two threads write sinaParameter and
 * qqParameter directly, so the getters return defaults until the background work has finished.
 */
package com.melvavan.team.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统配置参数<p>
 * 这个一个从服务器端获取系统配置相关参数的类<p>
 * 在这个类内部，会去主动获取SINA WEIBO，QQ WEIBO的TOKEN值<p>
 * SysParamsFetcher线程用于获取相应的系统参数，解析完成后再启动获取TOKEN的线程<p>
 * 通过子线程的方式，把网络请求放到子线程来<p> 
 */
public class SystemConfig  {
	/**
	 * 系统默认的会员号
	 */
	private String appMemberNo = "1000000";
	/**
	 * No code shown here overwrites this, so it keeps this default.
	 */
	private String headImageUrl="http://img.journeyco.example/headimg/1000000_1382492437173pic.jpg";
	private String qqWbName = "乐途-快乐旅行";
	private String sinaWbName = "乐途-快乐旅行";
	
	/**
	 * 新浪微博话题标记
	 */
	private String sinaWbTopic="#乐途#";
	private String qqWbTopic="#乐途#";
	
	/**
	 * 域名
	 */
	private String domain = "http://app.journeyco.example/";
	
	/**
	 * 游记连接地址
	 */
	private String youjiUrl = "http://app.journeyco.example/youji.html";
	
	/**
	 * 邀请发送通知消息
	 */
	private String inviteContent = "亲，推荐一款旅游APP，用了感觉很棒，可以在群聊中分享快乐，在游玩中轻松购特产，赶快下载体验下吧！";
	/**
	 * 会员发送的邀请内容
	 */
	private String inviteContentByMember="亲，推荐一款旅游APP，用了感觉很棒，可以在群聊中分享快乐，在游玩中轻松购特产，赶快下载体验下吧！";
	
	private String productionWords="";
	
	/**
	 * 首页路径
	 */
	private String homeUrl="http://app.journeyco.example/webproject/home.jsp";
	
	/**
	 * 获取下载页面的路径
	 */
	private String downloadUrl = "http://app.journeyco.example/show.html";
	
	/**
	 * 是否已绑定微博
	 */
	String sinaParameter="0";
	/**
	 * Package-private so the token threads can assign it; "1" means bound and "0" means not bound.
	 */
	String qqParameter="0";
	
	/**
	 * 客服名称
	 */
	private String serviceName="乐途客服";
	
	/**
	 * 欢迎信息
	 */
	private String welcomeMessage="欢迎您加入乐途！";
	
	/** 领队移入群 */
	private String joinGroupMessage="";
	/** 成员关注领队 */
	private String followTourGuideMessage="";
	/** 领队创建群消息提醒 */
	private String tourGuideCreateGroupNotice="";
	
	/** 领队创建群说明 */
	private String tourGuideCreateGroupEducation="";
	
	/** 客服电话 */
	private String servicePhone="";
	
	/** 公众服务业务 */
	private String publicServiceBusiness="";
	/** 公众服务公告 */
	private String publicServiceNotice="";
	
	/**
	 * Only setLoaded changes this; parseConfig does not set it after a successful parse.
	 */
	private boolean loaded=false;

	/**
	 * 解析系统配置
	 * @param json
	 */
	void parseConfig(JSONObject json) {
		// The keys read with getString are required: the first missing one throws JSONException,
		// so fields already read keep their new values, later ones keep their defaults, and no
		// token thread is started.
		try {
			this.appMemberNo = json.getString("appMemberNo");
			this.qqWbName = json.getString("qqWbName");
			this.sinaWbName = json.getString("sinaWbName");
			this.sinaWbTopic=json.getString("sinaWbTopic");
			this.qqWbTopic=json.getString("qqWbTopic");
			this.domain= json.getString("domain");
			this.youjiUrl=json.getString("youjiUrl");
			this.inviteContent=json.getString("inviteContent");
			this.inviteContentByMember=json.getString("inviteContentByMember");
			this.productionWords=json.getString("productionWords");
			this.homeUrl=json.getString("homeUrl");
			// Optional key: a missing or null downloadUrl keeps the default link.
			if(!json.isNull("downloadUrl"))
			    this.downloadUrl=json.getString("downloadUrl");
			
			
			/**
			 * 获取是否已绑定微博
			 */
			this.sinaParameter=json.optString("sinaParameter");
			// optString yields an empty string when the key is absent, replacing the default "0"
			// with "" until a token thread sets it.
			this.qqParameter=json.optString("qqParameter");
			 
			
			/**
			 * 加载客户服务名称
			 */
			
			if(!json.isNull("kfName"))
			    this.serviceName=json.getString("kfName");
			
			/**
			 * 加载欢迎信息
			 */
			if(!json.isNull("welcome"))
			   this.welcomeMessage=json.getString("welcome");
			
			/**
			 * 流程提醒
			 */
			this.joinGroupMessage=json.optString("tourguideJoInGroupMsg");
			// Like the other optString reads, a missing key sets the field to an empty string.
			this.followTourGuideMessage=json.optString("followTourguideMsg");
			this.tourGuideCreateGroupNotice = json.optString("tourGuideCreateGroupNotice");
			this.tourGuideCreateGroupEducation = json.optString("tourGuideCreateGroupEducation");
			
			/**
			 * 客服电话
			 */
			this.servicePhone=json.optString("servicePhone");
			
			/**
			 * 公众服务
			 */
			this.publicServiceBusiness = json.optString("PublicServiceBusiness");
			this.publicServiceNotice = json.optString("PublicServiceNotice");
			// Reached only after every required key parsed; the two threads then run at the same
			// time, so either may finish first.
			startSinaTokenFetch();
			startQqTokenFetch();
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void startQqTokenFetch() {
		QqTokenFetcher qqTokenFetch=new QqTokenFetcher(this);
		qqTokenFetch.start();
	}

	private void startSinaTokenFetch() {
		SinaTokenFetcher sinaTokenFetch=new SinaTokenFetcher(this);
		sinaTokenFetch.start();
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getAppMemberNo() {
		return appMemberNo;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setSinaParameter(String sinaParameter) {
		this.sinaParameter = sinaParameter;
	}

	public void setLoaded(boolean b) {
		this.loaded=b;
		
	}

	public String getWelcomeMessage() {
		return welcomeMessage;
	}

	public void setQqParameter(String qqParameter) {
		this.qqParameter = qqParameter;
	}

	/**
	 * Each call starts a new thread, so repeated calls can have several parses and token fetches
	 * in flight, all writing this same object.
	 */
	public void fetchConfig() {
       //执行SysParamsFetch
		SysParamsFetcher fetch=new SysParamsFetcher(this);
		fetch.start();
	}

	public String getSinaWbName() {
		return sinaWbName;
	}

	public String getSinaWbTopic() {
		return sinaWbTopic;
	}

	public String getQqWbTopic() {
		return qqWbTopic;
	}

	public String getInviteContent() {
		return inviteContent;
	}

	public String getInviteContentByMember() {
		return inviteContentByMember;
	}

	public String getProductionWords() {
		return productionWords;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getJoinGroupMessage() {
		return joinGroupMessage;
	}

	public String getFollowTourGuideMessage() {
		return followTourGuideMessage;
	}

	public String getCreateGroupNotice() {
		return tourGuideCreateGroupNotice;
	}

	public String getCreateGroupEducation() {
		return tourGuideCreateGroupEducation;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public String getPublicServiceBusiness() {
		return publicServiceBusiness;
	}

	public String getPublicServiceNotice() {
		return publicServiceNotice;
	}

	public boolean isLoaded() {
		return loaded;
	}
	
	
	
	
	
}
