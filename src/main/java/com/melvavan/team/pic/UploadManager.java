/*
 * Keeps a static queue of travel groups (GroupInfo) and their fragment records (OrderInfo), and
 * uploads them in order: each fragment's image goes first, then its metadata, then the travel
 * record that lists the fragment IDs the server returned. uploadAll drives the work. For each
 * queued group it sends the fragments in turn, joins their server IDs with underscores, saves
 * progress to t_travelsinfo after each one, sends broadcasts, and finally creates or modifies the
 * travel on the server. The static travels, fragments, uploading and currentTravelId fields are
 * shared with cancelTravel, which uses them to stop a group that is being uploaded.
 * syncDestinations is a separate GET that saves destination records into the database.
 */
package com.melvavan.team.pic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.model.DestinationInfo;
import com.melvavan.team.model.GroupInfo;
import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.service.CityLocator;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.DateUtils;
import com.melvavan.team.util.Geocoder;
import com.melvavan.team.util.ImageUtils;
import com.melvavan.team.util.JsonUtils;
import com.melvavan.team.util.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class UploadManager {
	 // 处于上传状态游记
	private static ArrayList travels = new ArrayList();
	 // 处于上传状态圈片
	private static ArrayList fragments = new ArrayList();
	// 是否正在上传
	private static boolean uploading=false;
	// 最大重试次数
	private static int maxRetries = 5;
	// 当前执行中的游记ID
	private static int currentTravelId = -1;


	// 上传图片文件
	public static int uploadPhotoFile(OrderInfo order) throws Exception {
		// Returns 1 as soon as any object-storage upload returns 0; otherwise result stays 2. In
		// the PicUploader branch, that call's own code is returned. uploadFragment treats only 2
		// as a successful image upload.
		try{
			int result = 2;
			File fragmentFile=new File(order.getRemark()+order.getImageUrl());
			String fileName=order.getStartDate();
			if(DataService.enabled){
				// The storage key folder comes from the underscore-separated name, which needs at
				// least four parts. For example, "p_t_m_d_n.JPG" gives the folder "t/m/d/". Fewer
				// parts throw an index exception, which reaches the caller.
				String[] names = fileName.split("_");
			    String tag = names[1];
			    String month = names[2];
			    String day = names[3];
				String imgPath = tag + "/" + month + "/" + day + "/";
				// Thumbnails are uploaded only when generation succeeds. Their local names replace
				// ".JPG" with "_s1.JPG" and "_s2.JPG", and their keys use the name before the
				// first dot, e.g. "t/m/d/p_t_m_d_n_s1.JPG".
				if (ImageUtils.generateThumbnails(fragmentFile.getAbsolutePath(),order)) {
					String smallPath = StorageUtil.imageDir + order.getStartDate().replace(".JPG", "_s1.JPG");
					String largePath = StorageUtil.imageDir + order.getStartDate().replace(".JPG", "_s2.JPG");
					String[] ary = fileName.split("\\.");
					if(OssUploader.uploadImage(imgPath + ary[0] + "_s1.JPG", smallPath)==0) return 1;
					if(OssUploader.uploadImage(imgPath + ary[0] + "_s2.JPG", largePath)==0) return 1;
				}
				// When StorageUtil.initialized is false the original file is not sent, and result
				// is still 2.
				if (StorageUtil.initialized) {
					String filePath = fragmentFile.getAbsolutePath();
					if(OssUploader.uploadImage(imgPath + fileName, filePath)==0) return 1;
				}
			}else
				result=PicUploader.uploadPic(fragmentFile.getAbsolutePath(),fileName);
			return result;
		}catch(Exception e){
			throw e;
		}
	}

	// 删除已添加到队列的游记
	public static int cancelTravel(Integer TravelID, String isMember, DatabaseHelper dbHelper) {
		// Finds the queued group by its group ID. Returns 1 when it is cancelled, and 0 when it is
		// not found, its status is above 1 (e.g. 2, done), or an exception occurs.
		try {
			for (Iterator iterator = travels.iterator(); iterator.hasNext();) {
				GroupInfo groupInfo = (GroupInfo) iterator.next();
				if (TravelID.equals(groupInfo.getGroupId())) {
					// Status 3 means uploadAll is working on this group. The status is reset to 0
					// and the ID is published in currentTravelId, so uploadAll's fragment loop
					// stops at its next check. Because 0 ≤ 1, cancellation then continues below.
					if (groupInfo.getCheckedIn() == 3) {
						groupInfo.setCheckedIn(0);
						currentTravelId =groupInfo.getGroupId();
					}
					if (groupInfo.getCheckedIn() <= 1) {
						groupInfo.setCheckedIn(-1);
						// The travel row is marked as cancelled and unpublished. Only fragments
						// with stock 1 (a failed upload) have their row reset to UploadStatus 0.
						dbHelper.execSql("update t_travelsinfo set UploadStatus=-1,isPublish=0 where TravelsID={0}", new String[]{""+TravelID});
						for (int i = groupInfo.getMemberList().size() - 1; i > -1; i--) {
							OrderInfo acandieInfo = (OrderInfo) groupInfo.getMemberList().get(i);
							if (acandieInfo.getStock() == 1) {
								dbHelper.execSql("update t_fragmentinfo set UploadStatus=0 where id="+ acandieInfo.getOrderCount(), null);
							}
						}
						// 上传中由uploadAll在结束时移除，以免打乱其遍历
						if (!uploading || Thread.holdsLock(UploadManager.class))
							travels.remove(groupInfo);
						// When called from inside uploadAll, which holds the class lock, the group
						// has already been removed here, so the caller must adjust its loop index
						// and bound.
						return 1;
					}
				}
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 上传圈片
	public static String uploadFragment(OrderInfo orderInfo, DatabaseHelper dbHelper) throws Exception {
		String serverId = "0";
		Cursor cs = null;
		try {
			// The server fragment ID, read from the framentid column, is kept in the phone field.
			// If there is no row, the field keeps its earlier value.
			cs = dbHelper.query("select framentid from t_fragmentinfo where id="+ orderInfo.getOrderCount(), null);
			if (cs != null && cs.moveToFirst()) {
				orderInfo.setPhone(cs.getString(0));
			}
			cs.close();
		} catch (Exception e) {
			// A read failure is swallowed unless closing the cursor also fails. In that case the
			// fragment is marked failed (stock 1) and the error is rethrown.
			try {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
			} catch (Exception ex) {
				orderInfo.setStock(1);
				throw ex;
			}
		}
		try {
			// 服务器圈片ID
			serverId = orderInfo.getPhone();
			// "0" means the fragment is not yet on the server, so it is created: image, then
			// address, then metadata. Any other ID is edited in place.
			if ("0".equals(serverId)) {//新增圈片
				// Stock 2 means the image was uploaded on an earlier attempt, so retries skip it.
				// Stock 3 marks the attempt, and only a return of 2 from uploadPhotoFile raises it
				// to 2.
				if (orderInfo.getStock() != 2) { //未上传图片
					orderInfo.setStock(3);
					if(uploadPhotoFile(orderInfo)==2)
						orderInfo.setStock(2);
				}
		
				// The address is filled only when it is empty. Reverse geocoding runs unless both
				// coordinates are zero; price is the longitude and originalPrice the latitude. In
				// that zero case the address becomes the empty string.
				if (orderInfo.getSummary() == null|| orderInfo.getSummary().equals("")) {
					if (orderInfo.getOriginalPrice() != 0|| orderInfo.getPrice() != 0) {
						if (CityLocator.inChina) {
							Map l = Geocoder.reverseGeocode(orderInfo.getPrice(), orderInfo.getOriginalPrice());//反向地理编码
							if (l != null) {
								orderInfo.setSummary(l.get("address").toString());
							}
						}else{
							orderInfo.setSummary(StorageUtil.reverseGeocode(orderInfo.getPrice(),orderInfo.getOriginalPrice()));//反向地理编码
						}
					}else{
						orderInfo.setSummary("");
					}
				}
				// Metadata is posted only after the image succeeded. Otherwise serverId stays "0",
				// and uploadAll treats the fragment as failed.
				if (orderInfo.getStock() == 2) {// 已经上传图片成功
					try {
						// endDate holds the member number. "0" is replaced by the session user's
						// number, and any exception here, such as a missing session user, is
						// ignored.
						if ("0".equals(orderInfo.getEndDate())) {
							orderInfo.setEndDate(AppSession.user.getMemberNo());
						}
					}catch (Exception e) {
					}
					serverId = postFragmentRequest(orderInfo, "http://app.tripshare.example/FragmentInfo_saveFragment.do");
					if (!serverId.equals("0")) {
						orderInfo.setPhone(serverId);
						// The {n} placeholders are filled in order from the array. The address is
						// escaped because it sits inside quotes.
						dbHelper.execSql("update t_fragmentinfo set FramentID={0},IsPublish=0,UploadStatus={1},photoAddress='{2}',memberno={3},operationType=0 where id={4}",new String[]{serverId,"2",escapeSqlText(orderInfo.getSummary()),orderInfo.getEndDate(),""+ orderInfo.getOrderCount()});
					}
				}
			}else{//编辑圈片
				// Passing the existing ID makes the request a modify. On success, the existing
				// server ID is returned rather than the response body.
				serverId = postFragmentRequest(orderInfo, "http://app.tripshare.example/FragmentInfo_modifyFragment.do",orderInfo.getPhone());
				if (!serverId.equals("0")) {
					orderInfo.setStock(2);
					serverId=orderInfo.getPhone();
					dbHelper.execSql("update t_fragmentinfo set IsPublish=0,UploadStatus={0},operationType=0 where id={1}",new String[]{"2",""+ orderInfo.getOrderCount()});
				}
			}
		} catch (Exception e) {
			// Any failure marks the fragment as failed (stock 1) and rethrows it. uploadAll then
			// sets the group's status to 1, and cancelTravel later resets such rows.
			orderInfo.setStock(1);
			throw e;
		}
		return serverId;
	}

	// 游记圈片请求
	private static  String postFragmentRequest(OrderInfo orderInfo, String url,String... fragmentId) {
		// Returns "0" on any exception or non-200 reply. Free-text fields go through
		// CharCodeEncoder; IDs and numbers are appended as they are.
		String result = "0";
		String memberNo=orderInfo.getEndDate();
		// An empty or null member number falls back to the session user's.
		if(memberNo==null||memberNo.equals("")){
			memberNo=AppSession.user.getMemberNo();
		}
		String photoName=orderInfo.getStartDate();
		String Longitude=String.valueOf(orderInfo.getPrice());
		String Latitude=String.valueOf(orderInfo.getOriginalPrice());
		String PhotoAddress=CharCodeEncoder.encodeChars(orderInfo.getSummary());
		String PhotoDesc=CharCodeEncoder.encodeChars(orderInfo.getTitle());
		String PhotoType=String.valueOf(orderInfo.getDayCount());
		String photoTime=CharCodeEncoder.encodeChars(orderInfo.getAddress());
		String uniqueId=orderInfo.getDescription();
		String destCode=orderInfo.getCode();
		String destName=CharCodeEncoder.encodeChars(orderInfo.getCategory());
		 
		StringBuilder requestUrl = new StringBuilder(url);
		String spotName=CharCodeEncoder.encodeChars(orderInfo.getName());
		try {
			StringBuffer param = new StringBuffer();
			param.append("MemberNo="+memberNo+"&");
			param.append("photoName="+photoName+"&");
			param.append("Longitude="+Longitude+"&");
			param.append("Latitude="+Latitude+"&");
			param.append("PhotoAddress="+PhotoAddress+"&");
			param.append("PhotoDesc="+PhotoDesc+"&");
			param.append("PhotoType="+PhotoType+"&");
			param.append("uniqueID="+uniqueId+"&");
			param.append("photoWidth="+orderInfo.getQuantity()+"&");
			param.append("photoHeight="+orderInfo.getStatus()+"&");
			param.append("destCode="+destCode+"&");
			param.append("destName="+destName+"&");
			param.append("photoDirection="+orderInfo.getFlag()+"&");
			param.append("cellWifiInfo="+spotName+"&");
			param.append("isOss="+(DataService.enabled?1:0)+"&");
			param.append("PhotoTime="+photoTime);
			if(fragmentId.length>0)
				param.append("&FragmentID="+fragmentId[0]);
			result = httpPost(requestUrl.toString(),param.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 游记上传请求
	public static  String postTravelRequest(GroupInfo groupInfo, String url,String... orderCount) {
		// Returns the server's response body, or "0" on failure.
		String result="0";	
		String travelsID=String.valueOf(groupInfo.getLocation());
		String fragmentIDs=groupInfo.getName();
		
		// A leading underscore left by ID joining is stripped, e.g. "_12_34" becomes "12_34".
		if(!fragmentIDs.equals("")&&fragmentIDs.substring(0, 1).equals("_")){
			fragmentIDs=fragmentIDs.substring(1, fragmentIDs.length());
		}
		String memberNo=groupInfo.getCreateTime();
		String travelsName=CharCodeEncoder.encodeChars(groupInfo.getCity());
		String travelsDesc=CharCodeEncoder.encodeChars(groupInfo.getStartDate());
		String travelCover=groupInfo.getEndDate();
		String photoCount=groupInfo.getDestination();
		String beginTime=CharCodeEncoder.encodeChars(groupInfo.getSummary());
		String endTime=CharCodeEncoder.encodeChars(groupInfo.getNotice());
		int travelStatus=groupInfo.getMaxMembers();
		StringBuilder requestUrl = new StringBuilder(url);
		try {
			StringBuffer param = new StringBuffer();
			param.append("travelsID="+travelsID+"&");
			param.append("travelsName="+travelsName+"&");
			param.append("travelsDesc="+travelsDesc+"&");
			param.append("travelCover="+travelCover+"&");
			param.append("beginTime="+beginTime+"&");
			param.append("endTime="+endTime+"&");
			param.append("photoCount="+photoCount+"&");
			param.append("fragmentIDs="+fragmentIDs+"&");
			param.append("memberNo="+memberNo+"&");
			param.append("travelStatus="+travelStatus);
			param.append("&uniqueID="+groupInfo.getCreatedBy());
			param.append("&travelsType="+groupInfo.getType());
			param.append("&travelsMembers="+groupInfo.getExtra());
			// Spaces in publishTime become underscores, and commas in the destination list become
			// spaces, e.g. "a,b" becomes "a b".
			param.append("&publishTime="+groupInfo.getGuideName().replace(" ", "_"));
			param.append("&destList="+groupInfo.getStatus().replace(",", " "));
			result = httpPost(requestUrl.toString(),param.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// HTTP GET请求
	private static String httpGet(String url) {
		// The response lines are joined without separators. The body is returned only on HTTP 200;
		// otherwise "0" is returned. The log line prints result while it is still "0".
		String result ="0";
		HttpURLConnection conn = null;
		try {
			URL realUrl = new URL(url);
			conn = (HttpURLConnection) realUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15000);
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = "";
			String content = "";
			while ((line = in.readLine()) != null) {
				content += line;
			}
			Log.d("debug",result+" ResponseCode="+conn.getResponseCode());
			// 返回结果为HTTP OK即200
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result=content;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result="0";
		} catch (IOException e) {
			e.printStackTrace();
			result="0";
		}finally{
			if(conn!=null)
				conn.disconnect();
		}
		return result;
	}

	// HTTP POST请求
	public static String httpPost(String url,String param) {
		// Callers treat "0" as failure, so a server reply of exactly "0" looks the same as an
		// error.
		String result = "0";
		HttpURLConnection conn = null;
		try {

			URL realUrl = new URL(url);
			conn = (HttpURLConnection) realUrl.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setDoOutput(true);
			// 组织请求参数
			byte[] data = param.toString().getBytes();
			OutputStream outputSteam = conn.getOutputStream();
			// 输出流写入服务器
			outputSteam.write(data);
			// 读取服务返回结果
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = "";
			String content = "";
			while ((line = in.readLine()) != null) {
				content += line;
			}
			Log.d("debug",result+" ResponseCode="+conn.getResponseCode());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result=content;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result="0";
		} catch (IOException e) {
			e.printStackTrace();
			result="0";
		}finally{
			if(conn!=null)
				conn.disconnect();
		}
		return result;
	}

	/**
	 * Empties both queues without taking the class lock.
	 */
	public static void clearPending(){
		travels.clear();
		fragments.clear();
	}
	// 添加到待上传的游记队列
	public synchronized  static void addTravel(GroupInfo t) {
		// Uses the same class lock as uploadAll, so adding waits while an upload run is in
		// progress.
		travels.add(t);
	}
	
	// 执行队列内容上传
	@SuppressLint("ParserError")
	public synchronized  static void uploadAll(DatabaseHelper dbHelper, Context context) {
		// Because uploadAll is synchronized, the flag mainly tells cancelTravel whether it may
		// remove a group right away.
		if(uploading) return;
		try {
	        uploading=true;
			// k is fixed before the loop and changes only when cancelTravel removes the current
			// group. With three groups, removing index 1 sets i to 0 and k to 2, so the old index
			// 2, now at 1, is still visited.
			int k = travels.size();
			// Returning here still runs finally, so the finish broadcast is sent even for an empty
			// queue.
			if (k == 0) return;
			for (int i = 0; i < k; i++) {
				Log.d("debug","执行上传====="+i);
				GroupInfo groupInfo = (GroupInfo) travels.get(i);
				// Skips cancelled groups and the group a cancel call has just claimed.
				if (groupInfo.getCheckedIn() == -1)
					continue;
				if(currentTravelId == groupInfo.getGroupId()){//是否是当前正在被执行的游记
					continue;
				}
				try {
					Log.d("debug","游记状态："+groupInfo.getCheckedIn());
					String result = "";
					groupInfo.setCheckedIn(3);//正在上传
					boolean isOk=true;
					String fragmentIDs = groupInfo.getName();
					String travelCover = groupInfo.getEndDate();
					// Walks backwards so remove(j) never shifts fragments that have not been
					// visited. Uploaded fragments leave the member list, so a retry sends only the
					// rest.
					for (int j = groupInfo.getMemberList().size() - 1; j > -1; j--) {
						OrderInfo orderInfo = (OrderInfo) groupInfo.getMemberList().get(j);
						String phone=orderInfo.getPhone();
						result = uploadFragment(orderInfo, dbHelper);
						// Stops the group on a failed fragment, or when cancelTravel has targeted
						// this group.
						if("0".equals(result)||currentTravelId == groupInfo.getGroupId()){
							isOk=false;
							break;
						}
						if("0".equals(phone)){//新增圈片
							if("0".equals(result)) continue;//上传失败的圈片不参与游记编辑
								//拼凑圈片ID
							fragmentIDs += "_"+result;
	
							// The cover holds a local fragment ID until that fragment is uploaded.
							// For example, cover "17" becomes "905" when fragment 17 gets server
							// ID 905.
							if (travelCover.equals(orderInfo.getOrderCount().toString())) {
								travelCover = result;
								groupInfo.setEndDate(travelCover);
							}
	
							groupInfo.getMemberList().remove(j);
							
						}else{
							if (travelCover.equals(orderInfo.getOrderCount().toString())) {
								travelCover = orderInfo.getPhone();
								groupInfo.setEndDate(travelCover);
							}
							//拼凑圈片ID
							if(fragmentIDs.indexOf(orderInfo.getPhone())==-1)
							      fragmentIDs += "_"+orderInfo.getPhone();
							groupInfo.getMemberList().remove(j);
						}
						// The matching entry in the fragments queue is marked with stock -1.
						for (Iterator iterator = fragments.iterator(); iterator.hasNext();) {
							OrderInfo ainfo = (OrderInfo) iterator.next();
							if (orderInfo.getOrderCount().equals(ainfo.getOrderCount())) {
								ainfo.setStock(-1);
								break;
							}
						}
						groupInfo.setName(fragmentIDs);
						// Progress is saved after every fragment, so a later retry keeps the IDs
						// collected so far. The broadcast reports how many fragments remain.
						dbHelper.execSql("update t_travelsinfo set ServerFragmentInfoID='"+ escapeSqlText(fragmentIDs)+ "' where TravelsID="+ groupInfo.getGroupId(), null);
						Intent intent = new Intent("DataService_upload_travels_fragment");
						intent.putExtra("uniqueID", groupInfo.getCreatedBy());
						intent.putExtra("notUpLoadCount", groupInfo.getMemberList().size());
						context.sendBroadcast(intent);
					}
	
					// state counts failed runs. Once it passes maxRetries, on the sixth failure,
					// the group is cancelled. A stop caused by cancellation adds no retry;
					// currentTravelId is reset so the following groups still upload.
					if(isOk==false){//圈片上传失败的游记不参与游记编辑
						if(currentTravelId != groupInfo.getGroupId()){
							groupInfo.setState(groupInfo.getState() + 1);
							if (groupInfo.getState() > maxRetries) {
								// This call runs under the class lock, so the group is removed at
								// once; i and k are decremented to stay aligned.
								if (cancelTravel(groupInfo.getGroupId(), "1", dbHelper) == 1) {
									i--;
									k--;
								}
								groupInfo.setCheckedIn(-1);
								Intent intent = new Intent("DataService_upload_single_travels_cancel");
								intent.putExtra("uniqueID",groupInfo.getCreatedBy());
								context.sendBroadcast(intent);
							}
							continue;
						}
						currentTravelId=-1;
						continue;
					}

					String travelID=String.valueOf(groupInfo.getLocation());
					// With no fragment IDs, the travel is marked done and no server request is
					// sent.
					if (fragmentIDs.equals("")) {
						dbHelper.execSql("update t_travelsinfo set UploadStatus=2,IsPublish=1 where TravelsID={0}", new String[]{""+ groupInfo.getGroupId()});
						groupInfo.setCheckedIn(2);
						Intent intent = new Intent("DataService_upload_single_travels_success");
						intent.putExtra("uniqueID", groupInfo.getCreatedBy());
						context.sendBroadcast(intent);
					}else{
						//重新编辑游记信息
						if (fragmentIDs.substring(0, 1).equals("_"))
							fragmentIDs = fragmentIDs.substring(1,fragmentIDs.length());
						dbHelper.execSql("update t_travelsinfo set TravelCoverFrom=0,TravelCover={0},ServerFragmentInfoID='{1}' where TravelsID={2}", new String[]{String.valueOf(travelCover), escapeSqlText(fragmentIDs), String.valueOf(groupInfo.getGroupId())});
						groupInfo.setName(fragmentIDs);
						// Location holds the server travel ID: a positive value modifies, anything
						// else creates. A non-numeric value throws, and the outer catch then sets
						// status 1.
						if (Long.parseLong(groupInfo.getLocation())>0)
							result = postTravelRequest(groupInfo, "http://app.tripshare.example/Recollect_modifyTravlesData.do"); 
						else
							result = postTravelRequest(groupInfo, "http://app.tripshare.example/Recollect_createTravelsInfo.do");
						 // The retry counting here is the same as for fragment failures.
						 if(result.equals("0")){
							 groupInfo.setState(groupInfo.getState() + 1);
								if (groupInfo.getState() > maxRetries) {
									if (cancelTravel(groupInfo.getGroupId(), "1", dbHelper) == 1) {
										i--;
										k--;
									}
									groupInfo.setCheckedIn(-1);
									Intent intent = new Intent("DataService_upload_single_travels_cancel");
									intent.putExtra("uniqueID",groupInfo.getCreatedBy());
									context.sendBroadcast(intent);
								}
								continue;
                        }
						 try{
							 // The response body becomes ServerTravelID. A group with maxMembers 3
							 // also gets TravelStatus set to 1.
							 if(groupInfo.getMaxMembers()==3){
								 dbHelper.execSql("update t_travelsinfo set ServerTravelID={0},UploadStatus=2,IsPublish=1 ,IsUpdate=0,TravelStatus=1" + " where TravelsID={1}",new String[]{result,""+ groupInfo.getGroupId()});
							 } else{
						         dbHelper.execSql("update t_travelsinfo set ServerTravelID={0},UploadStatus=2,IsPublish=1,IsUpdate=0" + " where TravelsID={1}",new String[]{result,""+ groupInfo.getGroupId()});
							 }
								groupInfo.setCheckedIn(2);
								Intent intent = new Intent("DataService_upload_single_travels_success");
								intent.putExtra("uniqueID", groupInfo.getCreatedBy());
								context.sendBroadcast(intent);
						 }catch(Exception e){//数据库出错，游记下次可以继续编辑
							    // On a database error the group stays at status 1, so it remains
							    // queued for the next run.
							    groupInfo.setMemberCount(1);
								groupInfo.setCheckedIn(1);
								e.printStackTrace();
						 }
					}
				} catch (Exception e) {
					groupInfo.setCheckedIn(1);
					e.printStackTrace();
				}
			}	
			// Removes done (2) and cancelled (-1) groups, iterating backwards. Every other group
			// stays queued for the next run.
			for (int p = travels.size() - 1; p > -1; p--) {
				GroupInfo info = (GroupInfo) travels.get(p);
				if(info.getCheckedIn() == 2||info.getCheckedIn()==-1){
					travels.remove(p);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Always clears the flag and currentTravelId and sends the finish broadcast, even
			// after an exception.
			uploading=false;
			currentTravelId=-1;
			Intent intent = new Intent();
			intent.setAction("DataService_uploadFinishBroadcast");
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * timestamp is in seconds; 0 or below uses a fixed default start time. Returns true only when
	 * a non-empty, non-"0" reply parses as a JSON array.
	 */
	public static boolean syncDestinations(DatabaseHelper dbHelper,long timestamp){
		boolean fullyUpload=false;
		try{
			String lastSyncTime="2014-06-01 00:00:01";
			if(timestamp>0){
				// Converts seconds to milliseconds, e.g. 1000 becomes new Date(1000000).
				lastSyncTime=DateUtils.format2("yyyy-MM-dd HH:mm:ss", new Date(timestamp*1000));
				fullyUpload=false;
			}else{
				fullyUpload = false;
			}
			String result = httpGet("http://app.tripshare.example/Destination_getAllDestinationInfo.do?updateTime="+ CharCodeEncoder.encodeChars(lastSyncTime));
			if (!result.equals("")&&!result.equals("0")) {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					try {
						// A bad element is logged and skipped, and the rest of the array is still
						// saved.
						DestinationInfo d = (DestinationInfo) JsonUtils.fromJson(array.get(i).toString(), DestinationInfo.class);
						if (d != null) {
							dbHelper.saveOrUpdate(d);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				fullyUpload = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return fullyUpload;
	}
	
	/**
	 * Returns the live list that uploadAll and cancelTravel change, not a copy.
	 */
	public static ArrayList getTravels() {
		return travels;
	}

	public static ArrayList getFragments() {
		return fragments;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSqlText(String value) {
		// Doubles single quotes for values placed inside quoted SQL, e.g. "it's" becomes "it''s";
		// null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
}
