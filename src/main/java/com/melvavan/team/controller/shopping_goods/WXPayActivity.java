/*
 * Provides the steps of a WeChat in-app payment. genProductArgs builds the signed unified-order
 * XML from the intent extras, and parseXml turns a reply into a map of element names to texts.
 * genPayReq then builds the signed payment request from resultMap's prepay_id, so resultMap must
 * be filled before it runs, and sendPayRequest sends that request through the IWXAPI handle
 * created in onCreate. genSign signs both requests and appends each signing string to signLog.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;

import com.aliyun.android.util.MD5Util;
import com.melvavan.team.network.NetworkAddressUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.math.BigDecimal;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

/**
 * 微信支付: 先向微信统一下单取得预支付号(WxPrepayTask), 再调起微信支付, 结果由
 * wxapi.WXPayEntryActivity 接收. Extras: money (元), tradeNo (商户订单号), body (商品描述).
 */
public class WXPayActivity extends Activity {
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String MCH_ID = "YOUR_MCH_ID";
	private static final String API_KEY = "YOUR_API_KEY";
	private static final String NOTIFY_URL = "YOUR_NOTIFY_URL";

	StringBuffer signLog = new StringBuffer();
	Map resultMap;
	private IWXAPI api;
	private PayReq req;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		new WxPrepayTask(this).execute();
	}

	// 随机字符串
	private String genNonceStr() {
		return MD5Util.getMD5String(String.valueOf(new Random().nextInt(10000)).getBytes());
	}

	// 签名: 参数按名称的字典序(调用方已按序给出)连接, 加上商户密钥后取MD5大写
	private String genSign(String[][] params) {
		StringBuilder sb = new StringBuilder();
		// Pairs are joined in array order and not sorted here; for {{"a","1"},{"b","2"}} the
		// signed text is "a=1&b=2&key=" followed by the key.
		for (int i = 0; i < params.length; i++) {
			sb.append(params[i][0]).append('=').append(params[i][1]).append('&');
		}
		sb.append("key=").append(API_KEY);
		String sign = MD5Util.getMD5String(sb.toString().getBytes()).toUpperCase();
		// signLog gains one block per call, holding the exact text that was hashed.
		signLog.append("sign str\n" + sb.toString() + "\n\n");
		return sign;
	}

	/**
	 * 统一下单请求的XML
	 */
	final String genProductArgs() {
		String ip;
		try {
			ip = NetworkAddressUtil.getLocalIpAddress();
		} catch (SocketException e) {
			// A failure to read the local IP reaches the caller as an unchecked exception.
			throw new RuntimeException(e);
		}
		// The amount in yuan becomes whole fen: "12.3" gives 1230, and "12.345" gives 1234.5,
		// which is truncated to 1234.
		String fee = new BigDecimal(getIntent().getStringExtra("money")).movePointRight(2).toBigInteger().toString();
		String[][] params = { { "appid", APP_ID }, { "body", getIntent().getStringExtra("body") },
				{ "mch_id", MCH_ID }, { "nonce_str", genNonceStr() }, { "notify_url", NOTIFY_URL },
				{ "out_trade_no", getIntent().getStringExtra("tradeNo") },
				{ "spbill_create_ip", ip },
				{ "total_fee", fee }, { "trade_type", "APP" } };
		StringBuilder xml = new StringBuilder("<xml>");
		for (int i = 0; i < params.length; i++) {
			xml.append('<').append(params[i][0]).append('>').append(params[i][1])
					.append("</").append(params[i][0]).append('>');
		}
		// The sign covers the same pairs, in the same order, as the elements written above it, and
		// is added as the last element.
		xml.append("<sign>").append(genSign(params)).append("</sign></xml>");
		return xml.toString();
	}

	/**
	 * 统一下单的应答: <xml> 下每个元素的名称和文本
	 */
	final Map parseXml(String content) {
		HashMap map = new HashMap();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// The root element is skipped; for example, <prepay_id>p1</prepay_id> adds
				// prepay_id mapped to p1. After a parse error the entries read so far are
				// returned.
				if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
					map.put(parser.getName(), parser.nextText());
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 用预支付号生成签名后的支付请求
	 */
	final void genPayReq() {
		req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = MCH_ID;
		// resultMap must already hold the unified-order reply; if it has no prepay_id, this field
		// is null.
		req.prepayId = (String) resultMap.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The app-side sign uses the lower-case field names, listed here in alphabetical order.
		req.sign = genSign(new String[][] { { "appid", req.appId }, { "noncestr", req.nonceStr },
				{ "package", req.packageValue }, { "partnerid", req.partnerId },
				{ "prepayid", req.prepayId }, { "timestamp", req.timeStamp } });
	}

	final void sendPayRequest() {
		// The app is registered right before sending, with the same APP_ID the handle was created
		// with.
		api.registerApp(APP_ID);
		api.sendReq(req);
	}
}
