/*
 * Static helpers that call the remote comment and message service through the shared
 * MyApplication.httpClient and turn its JSON replies into HashMaps keyed by the server's field
 * names. The GET helpers build their query strings by plain concatenation, and only the comment
 * text is URL-encoded. The private message goes out as a UTF-8 form POST. The list methods also
 * copy the server's page totals into the static counters. Failures are printed and end as an empty
 * list or as a map whose "status" is "fail", so callers must check that value rather than catch
 * anything.
 */
package com.melvavan.team.service;

import com.melvavan.team.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentApi {
	/**
	 * Taken from "total" in getAbreastComments' reply; it keeps its previous value when a call
	 * fails before that field is read.
	 */
	public static int abreastTotal=0;
	/**
	 * Taken from "fragCount" in the same reply and set just before abreastTotal, so a reply
	 * without "total" leaves the two counters out of step.
	 */
	public static int abreastFragCount=0;
	/**
	 * Page total from the last getFragmentComments reply that got past reading "rows".
	 */
	public static int fragmentCommentTotal=0;
	public static int commentTotal=0;
	/**
	 * Page total from the last getMessageRecords reply that got past reading "rows".
	 */
	public static int messageTotal=0;
	public static int memberTotal=0;
	/**
	 * Returns one page of comments for a member as a list of maps of twelve string fields. The
	 * values are appended without encoding, so they must already be URL-safe. The HttpGet is built
	 * before the try, so a URI it cannot parse throws to the caller instead of giving an empty
	 * list.
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList getAbreastComments(String memberId,String time,int page,int size){
		ArrayList list=new ArrayList();
		//获取网络url
		StringBuffer urlBuffer=new StringBuffer();
		urlBuffer.append("http://app.tripgroup.example/").append("MemberComment_getAllAbreast_of_the_timesFragmentComment.do");
		urlBuffer.append("?MemberID=").append(memberId)
		.append("&lastTime=").append(time).append("&page=").append(page)
		.append("&limit=").append(size);
		HttpGet getRequest=new HttpGet(urlBuffer.toString());
		try {
			HttpResponse myResponse= MyApplication.httpClient.execute(getRequest);
			// Any status other than 200 skips parsing and returns the empty list without logging
			// anything.
			if(myResponse.getStatusLine().getStatusCode()==200){
				String result= EntityUtils.toString(myResponse.getEntity());
				//利用JSONObject解析返回的数据
				JSONObject json=new JSONObject(result);
				// A missing "rows", "fragCount" or "total" throws into the catch. Inside the loop,
				// getString throws when any of the twelve keys is absent, so the list returned
				// holds only the rows added before the faulty row.
				JSONArray rows=json.getJSONArray("rows");
				abreastFragCount=json.getInt("fragCount");
				abreastTotal=json.getInt("total");
				JSONObject row=null;
				Map map=null;
				for (int i = 0; i < rows.length(); i++) {
					// A rows element that is not a JSON object throws ClassCastException, which
					// the catch handles like a missing key.
					row=(JSONObject)rows.opt(i);
					map=new HashMap();
					map.put("CommentID", row.getString("CommentID"));
					map.put("CommentContent", row.getString("CommentContent"));
					map.put("CommentSource", row.getString("CommentSource"));
					map.put("CommentTime", row.getString("CommentTime"));
					map.put("FragmentID", row.getString("FragmentID"));
					map.put("MemberName", row.getString("MemberName"));
					map.put("MemberNo", row.getString("MemberNo"));
					map.put("MemberPhoto", row.getString("MemberPhoto"));
					map.put("PhotoDesc", row.getString("PhotoDesc"));
					map.put("PhotoPath", row.getString("PhotoPath"));
					map.put("TravelsID", row.getString("TravelsID"));
					map.put("UpdateCount", row.getString("UpdateCount"));
					
					list.add(map);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns a map with one "status" key. It holds the server's own status string on a 200 reply,
	 * or "fail" on any other status, a network error, or a reply without "status". The three ids
	 * are appended unencoded.
	 */
	public static Map deleteComment(String commentId,String travelsId,String fragmentId){
		Map<String,String>map=new HashMap();
		StringBuffer urlBuffer=new StringBuffer();
		urlBuffer.append("http://app.tripgroup.example/").append("MemberComment_deleteComment.do");
		urlBuffer.append("?commentID=").append(commentId)
		.append("&travelsId=").append(travelsId)
		.append("&fragmentId=").append(fragmentId);
		HttpGet getRequest=new HttpGet(urlBuffer.toString());
		try {
			HttpResponse myResponse= MyApplication.httpClient.execute(getRequest);
			if(myResponse.getStatusLine().getStatusCode()==200){
				String result= EntityUtils.toString(myResponse.getEntity());
				//利用JSONObject解析返回的数据
				JSONObject json=new JSONObject(result);
				map.put("status", json.getString("status"));
				return map;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put("status", "fail");
		return map;
	}
	/**
	 * Sends the message as a form POST encoded in UTF-8, so the message text needs no manual
	 * escaping, unlike the GET helpers. peivateStatus is sent as its decimal string, so 1 goes out
	 * as "1". photoMessageId is not sent.
	 */
	public static Map writePrivateMessage(String fromNo,String toNo,String message,String photoMessageId,int peivateStatus){
		Map retMap=new HashMap();
		
		String url="MemberMessage_writePrivateInfo.do".toString();
		HttpPost post = new HttpPost("http://app.tripgroup.example/"+url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ToMemberID",toNo));
		params.add(new BasicNameValuePair("FromMemberID",fromNo));
		params.add(new BasicNameValuePair("MessageStatus",String.valueOf(peivateStatus)));
		params.add(new BasicNameValuePair("MessageContent",message));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = MyApplication.httpClient.execute(post);
			if(response.getStatusLine().getStatusCode()==200){
				String result=EntityUtils.toString(response.getEntity());
				JSONObject json=new JSONObject(result);
				// MsgId is read before status, so a reply lacking MsgId yields only status "fail".
				// A reply lacking status keeps MsgId beside status "fail".
				retMap.put("MsgId", json.getString("MsgId"));
				retMap.put("status", json.getString("status"));
				return retMap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		retMap.put("status", "fail");
		return retMap;
	}
	public static Map postComment(String memberId,String travelsId,String urlId,String commentContent,String fragmentId,String reserved){
		Map retMap=new HashMap();
		StringBuffer urlBuffer=new StringBuffer();
		// Only commentContent goes through encodeParam, so free text such as "a&b" is sent as
		// "a%26b" and cannot split into extra parameters. A null content passes through unchanged,
		// and StringBuffer then appends the literal text "null".
		urlBuffer.append("http://app.tripgroup.example/").append("MemberComment_Comment.do")
		.append("?memberID=").append(memberId).append("&fragmentID=").append(urlId)
		.append("&travelsID=").append(travelsId).append("").append(fragmentId)
		.append("&commentContent=").append(encodeParam(commentContent));
		HttpGet getRequest=new HttpGet(urlBuffer.toString());
		try {
			HttpResponse myResponse= MyApplication.httpClient.execute(getRequest);
			if(myResponse.getStatusLine().getStatusCode()==200){
				String result= EntityUtils.toString(myResponse.getEntity());
				//利用JSONObject解析返回的数据
				JSONObject json=new JSONObject(result);
				// On a 200 reply the map holds status and CommentID. If CommentID is missing,
				// status stays set and is then overwritten with "fail" after the catch.
				retMap.put("status", json.getString("status"));
				retMap.put("CommentID", json.getString("CommentID"));
				return retMap;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		retMap.put("status", "fail");
		return retMap;
	}
	//对用户输入的文本做URL编码，null保持不变
	private static String encodeParam(String value){
		if(value==null){
			return null;
		}
		try {
			// This uses HTML form encoding, so a space becomes "+" rather than "%20": "hi there"
			// is sent as "hi+there".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this return of the raw, unencoded text is
			// not reached in practice.
			return value;
		}
	}
	/**
	 * Returns one page of comments on a single fragment of a travel record, each as a map of six
	 * string fields, and stores the server's "total" in fragmentCommentTotal. Failure handling is
	 * the same as in getAbreastComments.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static ArrayList getFragmentComments(String travelsId,String fragmentId,int page,int size){
		ArrayList list=new ArrayList();
		StringBuffer urlBuffer=new StringBuffer();
		urlBuffer.append("http://app.tripgroup.example/").append("Travelsinfo_fragmentComment.do");
		urlBuffer.append("?travelsID=").append(travelsId)
		.append("&fragmentID=").append(fragmentId).append("&page=").append(page)
		.append("&limit=").append(size);
		HttpGet getRequest=new HttpGet(urlBuffer.toString());
		try {
			HttpResponse myResponse= MyApplication.httpClient.execute(getRequest);
			if(myResponse.getStatusLine().getStatusCode()==200){
				String result= EntityUtils.toString(myResponse.getEntity());
				//利用JSONObject解析返回的数据
				JSONObject json=new JSONObject(result);
				JSONArray rows=json.getJSONArray("rows");
				fragmentCommentTotal=json.getInt("total");
				JSONObject row=null;
				Map map=null;
				for (int i = 0; i < rows.length(); i++) {
					row=(JSONObject)rows.opt(i);
					map=new HashMap();
					map.put("CommentID", row.getString("CommentID"));
					map.put("MemberName", row.getString("MemberName"));
					map.put("CommentContent", row.getString("CommentContent"));
					map.put("MemberPhoto", row.getString("MemberPhoto"));
					map.put("CommentTime", row.getString("CommentTime"));
					map.put("MemberNo", row.getString("MemberNo"));
					list.add(map);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns one page of the messages between two member numbers, each as a map of ten fields
	 * covering both sender and receiver, and stores "total" in messageTotal. Failures give an
	 * empty or partly filled list.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static ArrayList getMessageRecords(String fromNo,String toNo,int page,int size){
		ArrayList list=new ArrayList();
		StringBuffer urlBuffer=new StringBuffer();
		urlBuffer.append("http://app.tripgroup.example/").append("MemberMessage_getMessageRecord.do");
		urlBuffer.append("?FromMemberNo=").append(fromNo).append("&ToMemberNo=").append(toNo)
		.append("&page=").append(page)
		.append("&limit=").append(size);
		HttpGet getRequest=new HttpGet(urlBuffer.toString());
		try {
			HttpResponse myResponse= MyApplication.httpClient.execute(getRequest);
			if(myResponse.getStatusLine().getStatusCode()==200){
				String result= EntityUtils.toString(myResponse.getEntity());
				//利用JSONObject解析返回的数据
				JSONObject json=new JSONObject(result);
				JSONArray rows=json.getJSONArray("rows");
				messageTotal=json.getInt("total");
				JSONObject row=null;
				Map map=null;
				for (int i = 0; i < rows.length(); i++) {
					row=(JSONObject)rows.opt(i);
					map=new HashMap();
					map.put("FromMemberNo", row.getString("FromMemberNo"));
					map.put("FromMemberName", row.getString("FromMemberName"));
					map.put("FromMemberPhoto", row.getString("FromMemberPhoto"));
					map.put("MessageContent", row.getString("MessageContent"));
					map.put("MessageID", row.getString("MessageID"));
					map.put("MessageStatus", row.getString("MessageStatus"));
					map.put("MessageTime", row.getString("MessageTime"));
					map.put("ToMemberName", row.getString("ToMemberName"));
					map.put("ToMemberNo", row.getString("ToMemberNo"));
					map.put("ToMemberPhoto", row.getString("ToMemberPhoto"));
					list.add(map);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
