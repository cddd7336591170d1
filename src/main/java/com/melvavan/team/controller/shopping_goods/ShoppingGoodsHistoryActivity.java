/*
 * Lists history orders of one type, taken from the "type" intent extra, and opens
 * ShopCustomOrderFragmentActivity for the tapped row. When the extra is absent the activity closes
 * at once without building the list.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

public class ShoppingGoodsHistoryActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView listView;
    /**
     * Holds -1 when the "type" extra is missing, which makes onCreate finish the activity.
     */
    private int orderType;
    
    private void initListView()	{
    	listView = (ListView)findViewById(R.id.shop_mainlist);
    	listView.setOnItemClickListener(this);
    }
    
    /**
     * Passes the order type, and the tapped row's position as idx, to the detail screen.
     */
    private void openOrderDetail(int position) {
    	Intent i = new Intent(this, ShopCustomOrderFragmentActivity.class);
    	i.putExtra("type", orderType);
    	i.putExtra("idx", position);
    	startActivity(i);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_mainlist);
        
        orderType = this.getIntent().getIntExtra("type", -1);
        if (orderType == -1) {
        	finish();
        } else {
            initListView();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reacts only to taps on the shop_mainlist view; taps from any other parent are ignored.
		switch (parent.getId()) {
		case R.id.shop_mainlist:
			openOrderDetail(position);
			break;
		}
	}
    
    @Override
    public void onPause() {
    	super.onPause();
    	// The analytics page end and pause here pair with the start and resume in onResume.
    	MobclickAgent.onPageEnd("商城历史订单列表页面");
    	MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("商城历史订单列表页面");
    	MobclickAgent.onResume(this);
    }


}
