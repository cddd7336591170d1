package com.melvavan.team.controller.guidetab;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;

/**
 * 导游服务订单的支付页面. It shows the amount ("money") and the order code ("GoodsOrderCode"); the
 * pay button hands the order ("tradeNo") to the Alipay SDK on AlipayPayThread, whose result string
 * comes back to handler as what 1.
 */
public class PayOrderGuideActivity extends Activity implements View.OnClickListener {

	private String money = "";
	private String tradeNo = "";
	private String orderCode = "";
	Handler handler = new PayOrderGuideHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_guide);
		money = getIntent().getStringExtra("money");
		tradeNo = getIntent().getStringExtra("tradeNo");
		orderCode = getIntent().getStringExtra("GoodsOrderCode");

		((TextView) findViewById(R.id.textMoney)).setText("￥" + money);
		((TextView) findViewById(R.id.textOrderNo)).setText(orderCode);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.textPay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.textPay:
			String orderInfo = "out_trade_no=\"" + tradeNo + "\"&subject=\"导游服务\"&body=\"" + orderCode
					+ "\"&total_fee=\"" + money + "\"";
			new AlipayPayThread(this, orderInfo).start();
			break;
		}
	}
}
