package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's entry point. It plays an installed WeChat that accepts every
 * share (sendReq answers true) and sends nothing. Nothing here can pay: a pay request is handed
 * back, as WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity, and an intent
 * handed back to that screen is answered with a pay response (type 5) whose errCode -2 means not
 * paid.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (req instanceof PayReq) {
					Intent back = new Intent();
					back.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
					back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(back);
				}
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp() {
					public int getType() {
						return 5;
					}
				};
				resp.errCode = -2;
				resp.errStr = "未支付";
				handler.onResp(resp);
				return true;
			}
		};
	}
}
