/*
 * Shows a goods description, passed as an HTML string in the GoodsInfoKeys.goodsDetailKey extra,
 * in a single-column WebView. An empty-state layout appears when the string is empty. onCreate
 * reads the extra before initViews, because initViews loads and checks htmlContent.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvavan.team.R;
import com.melvavan.team.defineView.OnRefreshListener;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class ShoppingGoodsDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
	private LinearLayout backButton;
	private LinearLayout emptyLayout;
	private RelativeLayout progressLayout;
	private WebView webView;
	private String htmlContent;
	/**
	 * Returns the content unchanged.
	 */
	private String formatHtml(String content) {
		return content;
	}
	
    private void initViews() {
    	backButton = (LinearLayout) findViewById(R.id.back);
    	emptyLayout = (LinearLayout) findViewById(R.id.list_empty);
    	progressLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);
    	webView= (WebView) findViewById(R.id.webView1);
    	webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

    	// A null base URL means relative links in the HTML have no base to resolve against.
    	webView.loadDataWithBaseURL(null, formatHtml(htmlContent), "text/html", "utf-8", null);

    	// The empty-state layout is shown only for an empty string; otherwise it is hidden and the
    	// WebView content stays visible.
    	if (htmlContent.isEmpty())
    		emptyLayout.setVisibility(View.VISIBLE);
    	else
    		emptyLayout.setVisibility(View.GONE);

    	backButton.setOnClickListener(this);
    }

    private void readIntentExtras() {
    	htmlContent = getIntent().getStringExtra(GoodsInfoKeys.goodsDetailKey);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
    	// CommonUtils.isRapidClick drops repeated taps; only the back button has an action, and it
    	// closes this screen.
    	if (CommonUtils.isRapidClick()) {
    		return;
    	}

    	switch (v.getId()) {
    	case R.id.back:
    		finish();
    		break;

    	default:
    		break;
    	}
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_goods_detail);
        readIntentExtras();
        initViews();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// The analytics page end and pause here pair with the start and resume in onResume.
    	MobclickAgent.onPageEnd("商品详情页面");
    	MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("商品详情页面");
    	MobclickAgent.onResume(this);
    }
    
    
}
