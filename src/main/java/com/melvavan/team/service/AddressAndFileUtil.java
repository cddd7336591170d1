/*
 * Holds two static helpers that report success as a boolean instead of throwing. copyFile streams
 * one file into another. submitRecvAddress posts a receiving-address add, edit or delete to the
 * server and, on an add, writes the server-assigned ID back into the caller's map. Both catch
 * their I/O failures, print the stack trace and return false.
 */
package com.melvavan.team.service;

import com.melvavan.team.MyApplication;
import com.melvavan.team.util.AppSession;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAndFileUtil {
	
	/**
	 * Copies src byte for byte into dest, which is created or truncated, through a 1024-byte
	 * buffer until read returns -1. The result becomes true only after the final flush, so any
	 * failure before that point yields false.
	 */
	public static boolean copyFile(File src, File dest) {
		boolean succ=false;
		BufferedInputStream in=null;
		BufferedOutputStream out=null;
		try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dest)); 
            byte[] buffer = new byte[1024];
            while (true) {
                int read = in.read(buffer);
                if (-1 == read) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            out.flush();
            succ=true;			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(in!=null)
				try {
					in.close();
				} catch (IOException e) {					
				}
			if(out!=null)
				try {
					out.close();
				} catch (IOException e) {					
				}
		}
		return succ;
	}
	 
	/**
	 * changeOrDel picks the endpoint: 0 adds, 1 edits and any other value deletes. The request
	 * runs on the calling thread and blocks until the response is read. AppSession.user must be
	 * set, because only protocol, I/O and JSON errors are caught here.
	 */
	public static boolean submitRecvAddress(HashMap recvAddress, int changeOrDel){
  		boolean succ = false;
  		StringBuilder url = new StringBuilder();
			if(changeOrDel==0)
			   url.append("http://app.example/").append("GoodSOrderInfo_addRecvAddress.do");
			else if(1==changeOrDel) 
			   url.append("http://app.example/").append("GoodSOrderInfo_editRecvAddress.do");
			else url.append("http://app.example/").append("GoodSOrderInfo_deleteRecvAddress.do"); 
  		try{   			 
  			HttpPost httpPost = new HttpPost(url.toString());   			
  			List<NameValuePair> data = new ArrayList<NameValuePair>();
  			// Delete requests send only MemberNo and MemberExtraInfoID. Add and edit also send the
  			// nine address fields, each cast from the map to String.
  			if(changeOrDel==0 || 1==changeOrDel){
  				data.add(new BasicNameValuePair("RecvPhone",(String)recvAddress.get("RecvPhone")));
  				data.add(new BasicNameValuePair("RecvName",(String)recvAddress.get("RecvName")));
  				data.add(new BasicNameValuePair("RecvMobile",(String)recvAddress.get("RecvMobile")));
  				data.add(new BasicNameValuePair("RecvZip",(String)recvAddress.get("RecvZip"))); 			
  				data.add(new BasicNameValuePair("RecvAddress",(String)recvAddress.get("RecvAddress")));
  				data.add(new BasicNameValuePair("RecvProvinceName",(String)recvAddress.get("RecvProvinceName")));
  				data.add(new BasicNameValuePair("RecvProvinceCode",(String)recvAddress.get("RecvProvinceCode")));
  				data.add(new BasicNameValuePair("RecvCityName",(String)recvAddress.get("RecvCityName")));
  				data.add(new BasicNameValuePair("RecvCityCode",(String)recvAddress.get("RecvCityCode")));
  			}
  			data.add(new BasicNameValuePair("MemberNo",AppSession.user.getMemberNo()));
  			data.add(new BasicNameValuePair("MemberExtraInfoID",(String)recvAddress.get("MemberExtraInfoID")));
  			 
  			httpPost.setEntity(new UrlEncodedFormEntity(data,HTTP.UTF_8));
  			HttpResponse response = MyApplication.httpClient.execute(httpPost);
  			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String retSrc = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(retSrc);
				String statusCode = json.getString("statusCode");	
				// Success needs both HTTP 200 and a JSON statusCode of "1". For an add, the
				// returned MemberExtraInfoID replaces the map entry so that later edit or delete
				// calls can send it.
				if("1".equals(statusCode)){
					if(changeOrDel==0)
						recvAddress.put("MemberExtraInfoID", json.getString("MemberExtraInfoID"));					
					succ=true;
				}
  			}			
		} catch (ClientProtocolException e) {			 
			e.printStackTrace();
  		} catch (IOException e) {			 
  			e.printStackTrace();
  		} catch (JSONException e) {			 
			e.printStackTrace();
		}		
		 
		return succ;  
  		}	


}
