/*
 * Gives the tour guide a menu of four order lists and forwards the "roomId" extra it was launched
 * with to whichever list is opened. Back finishes the screen, and onResume and onPause report the
 * page to Umeng.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class ShoppingAllOrderListActivity extends Activity implements OnClickListener {
    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidClick()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.back: // 返回
                finish();
                break;
            case R.id.my_order: // 我的商品订单
                // Only roomId is forwarded to the guide's own goods orders.
                intent = new Intent(this, ShopCustomOrderFragmentActivity.class);
                intent.putExtra("roomId", getIntent().getStringExtra("roomId"));
                startActivity(intent);
                break;
            case R.id.curr_order: // 导游所有订单
                intent = new Intent(this, TourguideOrderlistActivity.class);
                intent.putExtra("roomId", getIntent().getStringExtra("roomId"));
                // isTourGuideRole defaults to true when the caller did not set it, and type 0 is
                // passed along with it.
                intent.putExtra("isTourGuideRole", getIntent().getBooleanExtra("isTourGuideRole", true));
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.history_order: //游客全部商城订单
                intent = new Intent(this, ShoppingAllCustomOrderListActivity.class);
                intent.putExtra("roomId", getIntent()
                        .getStringExtra("roomId"));
                // Type 1 makes ShoppingAllCustomOrderListActivity fetch the paid-order endpoints
                // and fill its totals bar. That screen calls isEmpty on roomId, so the extra read
                // here must not be null.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.error_order: // 异常订单
                // Only roomId is forwarded to the exception-order list.
                intent = new Intent(this, ShoppingExceptionOrderListActivity.class);
                intent.putExtra("roomId", getIntent().getStringExtra("roomId"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_tourguide_menu);
        // Each of the five views routes its tap to onClick, which picks the target by view id.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.curr_order).setOnClickListener(this);
        findViewById(R.id.history_order).setOnClickListener(this);
        findViewById(R.id.my_order).setOnClickListener(this);
        findViewById(R.id.error_order).setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("导游商城订单分类列表页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("导游商城订单分类列表页面");
        MobclickAgent.onResume(this);
    }
}
