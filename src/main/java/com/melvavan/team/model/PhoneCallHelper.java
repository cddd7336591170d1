/*
 * Places phone calls, either at once or after a confirmation dialog.
 */
package com.melvavan.team.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneCallHelper {
	public static void callPhone(String phone,Context context){
		 // ACTION_CALL dials without showing the dialer and needs the CALL_PHONE permission; the
		 // number is appended to tel: as given.
		 Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone)); 
         context.startActivity(intent);  
	}
	
	public static void showCallConfirm(String phone,String name,Context context){
		if(null!=context){
			new AlertDialog.Builder(context).setTitle("温馨提示:").setMessage("是否呼叫 "+name+" " + phone).setNegativeButton("是",new CallConfirmListener(phone,context)).setNeutralButton("否", new DismissListener()).show();
		}
		
	}
	
}
