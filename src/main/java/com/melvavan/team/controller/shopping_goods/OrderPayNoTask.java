/*
 * Asks the server for an order payment number for a set of goods order codes and reports back
 * through a Handler. The caller must call setParams before execute, because onPostExecute sends
 * messageWhat to that handler, whose code then reads getOrderPayNo and getErrorMsg. On success
 * orderPayNo holds the number and errorMsg is empty. On any failure orderPayNo is empty and
 * errorMsg carries the reason.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;
import android.os.Handler;

import com.melvavan.team.MyApplication;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OrderPayNoTask  extends AsyncTask<Void,Void,Void>{

	private Handler handler = null;
	private String orderPayNo = "";
	private boolean running = false;
	private int messageWhat = 0;
	private String errorMsg = "";
	private String goodsOrderCodes;
	private String payType;
	private String memberNo;
	@Override
	protected void onPreExecute() 
	{		
		super.onPreExecute();		
	}
	
	// 请求订单支付号
	private void requestOrderPayNo(){
		final String uriAPI = "http://app.grouptour.example/GoodSOrderInfo_getOrderPayNo.do";
		HttpPost post = new HttpPost(uriAPI);
		try {
			ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
			paramsList.add(new BasicNameValuePair("memberNo", memberNo));
			paramsList.add(new BasicNameValuePair("goodsOrderCodes", goodsOrderCodes));
			paramsList.add(new BasicNameValuePair("type", payType));
			paramsList.add(new BasicNameValuePair("tick", System.currentTimeMillis()+""));
			post.setEntity(new UrlEncodedFormEntity(paramsList, HTTP.UTF_8));
			HttpResponse response = MyApplication.httpClient.execute(post);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String strResult = EntityUtils.toString(response.getEntity());
				JSONObject jsonObj = new JSONObject(strResult);
				// A statusCode other than "1" takes the server's msg as the error. A 200 reply
				// that lacks statusCode, orderPayNo or msg throws and falls to the catch.
				if("1".equals(jsonObj.getString("statusCode")))
				{
					orderPayNo = jsonObj.getString("orderPayNo");
					errorMsg="";
				}
				else
				{
					orderPayNo = "";
					errorMsg= jsonObj.getString("msg");
				}
			}else{
				orderPayNo = "";
				errorMsg= "连接服务器失败，请稍后再试...";
			}
		} catch (Exception e) {
			e.printStackTrace();
			orderPayNo = "";
			errorMsg= "连接服务器失败，请稍后再试...";
		}
	}
	
	public String getOrderPayNo(){
		return orderPayNo;
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		running = true;
		requestOrderPayNo();
		return null;
	}

	// 设置请求参数和消息传递句柄
	public void setParams(Handler myHandler, int msgWhat, String codes,String type,String memberNoKey)
	{
		handler = myHandler;
		messageWhat = msgWhat;
		// Removes square brackets and double quotes, so a JSON array text such as ["A1","B2"]
		// becomes A1,B2.
		goodsOrderCodes = codes.replace("[","").replace("]", "").replaceAll("\"", "");
		memberNo = memberNoKey;
		payType =type;
	}
	

	@Override
	protected void onPostExecute(Void result) 
	{		
		super.onPostExecute(result);
		// Sent on the UI thread once the request ends, whatever its result.
		handler.sendEmptyMessage(messageWhat);
		running = false;
	}
	
	public String getErrorMsg(){
		return errorMsg;
	}
}
