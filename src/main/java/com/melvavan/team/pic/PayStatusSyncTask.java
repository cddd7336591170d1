package com.melvavan.team.pic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.aliyun.android.util.MD5Util;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.util.HttpPoster;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reports again each goods payment that was made but could not be reported to the server
 * (wxapi/WXPayEntryActivity keeps those in t_printorderinfo with ispay=0), and marks the ones the
 * server accepts as paid.
 */
public class PayStatusSyncTask extends AsyncTask<Void, Void, Void> {
	private final Context context;

	public PayStatusSyncTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
		Cursor cursor = db.rawQuery("select tradeNo, ordersNo from t_printorderinfo where ispay=0 and productType=2", null);
		try {
			while (cursor.moveToNext()) {
				String orderPayNo = cursor.getString(0);
				HashMap<String, String> form = new HashMap<String, String>();
				form.put("goodsOrderCodes", cursor.getString(1));
				form.put("orderPayNo", orderPayNo);
				form.put("sessionKey", MD5Util.getMD5String((orderPayNo + "YOUR_SALT").getBytes()));
				String result = HttpPoster.post("http://app.tourservice.example/GoodSOrderInfo_successPay.do", form);
				if (result != null && "1".equals(new JSONObject(result).optString("statusCode")))
					db.execSQL("update t_printorderinfo set ispay=1 where tradeNo=?", new Object[] { orderPayNo });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return null;
	}
}
