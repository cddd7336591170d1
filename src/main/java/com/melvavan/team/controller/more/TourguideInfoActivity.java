/*
 * Shows the current tour guide's profile, fetched from the server, and opens an editor for it.
 * onCreate binds the views and calls loadGuideInfo, which checks the network, shows a progress
 * dialog and starts LoadGuideInfoTask with this activity. fetchGuideInfo, a blocking HTTP call,
 * posts tourguideNo with a timestamp and copies the fields of the reply's tourguideInfo object
 * into the guideInfo map. fillViews renders that map. The modify button passes the map to
 * ModifyTourguideInfoActivity under request code 10. A returned map replaces guideInfo and the
 * views are refilled. An empty map means no profile is loaded yet.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.NetworkUtils;
import com.melvavan.team.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TourguideInfoActivity extends Activity implements OnClickListener
{
	private ImageView imageHead;
	private TextView textName;
	private TextView textInviteCode;
	private TextView textLicenseNo;
	private TextView textLicenseGrade;
	private TextView textPhone;
	private TextView textBankNo;
	private TextView textIdCard;
	private TextView textLanguage;
	private TextView textIntroduce;
	private TextView textServerArea;
	private TextView textEmail;
	
	/**
	 * Indexed by TourGuidePaperLevel parsed as an int, so that value must be 0, 1 or 2; for
	 * example "1" selects the second entry.
	 */
	private final String[] paperLevels = {"初级", "中级", "高级"};
	/**
	 * Raw map of string fields from the server; fillViews and ensureDataLoaded both treat an empty
	 * map as not loaded.
	 */
	private HashMap guideInfo = new HashMap();
	
	private ProgressDialog progressDialog;
	
	private void initViews()
	{
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.modify).setOnClickListener(this);
		
		textName = (TextView) findViewById(R.id.textName);
		textInviteCode = (TextView) findViewById(R.id.textInviteCode);
		textLicenseGrade = (TextView) findViewById(R.id.textLicenseGrade);
		textLicenseNo = (TextView) findViewById(R.id.textLicenseNo);
		textPhone = (TextView) findViewById(R.id.textPhone);
		textBankNo = (TextView) findViewById(R.id.textBankNo);
		textIdCard = (TextView) findViewById(R.id.textIDCard);
		textLanguage = (TextView) findViewById(R.id.textLanguage);
		textIntroduce = (TextView) findViewById(R.id.textIntroduce);
		textServerArea = (TextView) findViewById(R.id.textServerArea);
		textEmail = (TextView) findViewById(R.id.textEmail);
		
		imageHead = (ImageView) findViewById(R.id.imageHead);
	}
	
	/**
	 * 填充界面数据
	 */
	final void fillViews()
	{
		// An empty map leaves every view as it is.
		if (!guideInfo.isEmpty())
		{
			textName.setText((CharSequence) guideInfo.get("TourGuideName"));
			textInviteCode.setText((CharSequence) guideInfo.get("TourGuideInviteCode"));
			textLicenseGrade.setText(paperLevels[Integer.parseInt((String) guideInfo
					.get("TourGuidePaperLevel"))]);
			textLicenseNo.setText((CharSequence) guideInfo.get("TourGuideNo"));
			textPhone.setText((CharSequence) guideInfo.get("TourGuidePhone"));
			// Bank name and account number are shown on two lines.
			textBankNo.setText((String) guideInfo.get("BankName") + "\n"
					+ (String) guideInfo.get("BankAccount"));
			textIdCard.setText((CharSequence) guideInfo.get("TourGuideIDCard"));
			textLanguage.setText((CharSequence) guideInfo.get("TourGuideLanguage"));
			textIntroduce.setText((CharSequence) guideInfo.get("TourGuideDesc"));
			textServerArea.setText((CharSequence) guideInfo.get("ServiceAreaName"));
			textEmail.setText((CharSequence) guideInfo.get("TourGuideEmail"));
			
			// The head image is loaded only when TourGuidePaperURL is present and non-empty;
			// otherwise imageHead keeps whatever it showed before.
			if (guideInfo.get("TourGuidePaperURL") != null && !"".equals(guideInfo.get("TourGuidePaperURL")))
			{
				String url = (String) guideInfo.get("TourGuidePaperURL");
				MyApplication.imageLoader.displayImage(url, imageHead);
			}
		}
	}
	
	/**
	 * Returns true when the map is empty, after a toast and a new load; onClick opens the editor
	 * only on false, so the user must tap again once data has arrived.
	 */
	private boolean ensureDataLoaded()
	{
		if (guideInfo.isEmpty())
		{
			Toast.makeText(this, "没有获取到导游资料，重新获取!", Toast.LENGTH_LONG).show();
			loadGuideInfo();
			
			return true;
		}
		
		return false;
	}
	
	private void closeActivity()
	{
		hideProgress(true);
		finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * When offline, only a toast is shown and no request is made; otherwise the progress dialog is
	 * shown before the task starts.
	 */
	private void loadGuideInfo()
	{
		// 网络判断
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
			return;
		}
		
		showProgress();
		
		new LoadGuideInfoTask(this).execute();
	}
	
	/**
	 * 获取导游信息
	 */
	final void fetchGuideInfo()
	{
		HttpPost post = new HttpPost("http://app.tour-service.example/TourGuideInfo_getTourGuideInfo.do");
		
		try
		{
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("tourguideNo", UserSession.userInfo.getTourguideNo()));
			// The millisecond timestamp under tick makes each request body differ.
			nvps.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));
			post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			
			HttpResponse response = MyApplication.httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String jsonData = EntityUtils.toString(response.getEntity());
				
				JSONObject json = new JSONObject(jsonData);
				String statusCode = json.getString("statusCode");
				// The map is written only when the HTTP status is 200, statusCode is "1" and
				// tourguideInfo is non-empty; in every other case it keeps its previous contents.
				if ("1".equals(statusCode))
				{
					String data = json.getString("tourguideInfo");
					if (!data.equals(""))
					{
						// Each getString throws if its key is absent, which jumps to the empty
						// catch with the keys put so far kept in the map.
						JSONObject guide = new JSONObject(data);
						// 封装到map对象中
						guideInfo.put("TourGuideName", guide.getString("TourGuideName"));
						guideInfo.put("TourGuideInviteCode", guide.getString("TourGuideInviteCode"));
						guideInfo.put("TourGuidePaperURL", guide.getString("TourGuidePaperURL"));
						guideInfo
								.put("TourGuidePaperLevel", guide.getString("TourGuidePaperLevel"));
						guideInfo.put("TourGuideNo", guide.getString("TourGuideNo"));
						guideInfo.put("TourGuidePhone", guide.getString("TourGuidePhone"));
						// BankCode and ServiceAreaCode are not shown by fillViews but travel with
						// the map in the modify intent.
						guideInfo.put("BankCode", guide.getString("BankCode"));
						guideInfo.put("BankName", guide.getString("BankName"));
						guideInfo.put("BankAccount", guide.getString("BankAccount"));
						guideInfo.put("TourGuideIDCard", guide.getString("TourGuideIDCard"));
						guideInfo.put("ServiceAreaCode", guide.getString("ServiceAreaCode"));
						guideInfo.put("ServiceAreaName", guide.getString("ServiceAreaName"));
						guideInfo.put("TourGuideLanguage", guide.getString("TourGuideLanguage"));
						guideInfo.put("TourGuideEmail", guide.getString("TourGuideEmail"));
						guideInfo.put("TourGuideDesc", guide.getString("TourGuideDesc"));
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public void showProgress()
	{
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);// 设置是否为不明确的
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}
	
	public void hideProgress(boolean flag)
	{
		if (progressDialog != null)
		{
			progressDialog.cancel();
			// True clears the reference so the next showProgress builds a new dialog.
			if (flag)
			{
				progressDialog = null;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		// Request code 10 matches the one onClick uses to start ModifyTourguideInfoActivity; a
		// cancelled result or null data leaves the map and views unchanged.
		case 10:
			// 成功
			if (resultCode == RESULT_OK && data != null)
			{
				// 拿到数据重新填充界面
				guideInfo = (HashMap) data.getSerializableExtra("data");
				fillViews();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			
			break;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// The whole switch runs only while a network is available, so when offline even the back
		// button does nothing.
		if (NetworkUtils.isNetworkAvailable())
		{
			switch (v.getId())
			{
			case R.id.back:
				closeActivity();
				break;
			
			case R.id.modify:
				if (!ensureDataLoaded())
				{
					Intent intent = new Intent(this, ModifyTourguideInfoActivity.class);
					intent.putExtra("data", guideInfo);
					startActivityForResult(intent, 10);
				}
				
				break;
			
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_tourguideinfo);
		
		initViews();
		// Views are bound first because fillViews writes into the fields that initViews sets.
		loadGuideInfo();
	}
}
