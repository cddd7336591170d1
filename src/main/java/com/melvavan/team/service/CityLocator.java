/*
 * Finds the user's current destination and stores it on AppSession.user. startLocating registers a
 * CoordsReceiver and starts LocationService; the coordinate broadcast is stored in GeoTimeZone and
 * passed as message 0 to a LocationHandler. That handler stops locating and runs resolveCity on a
 * background thread, which matches the reported city name, or else the address, against
 * t_destinationinfo. The constructor also sets the static inChina flag from the phone network.
 */
package com.melvavan.team.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.service.location.LocationService;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.GeoTimeZone;
import com.melvavan.team.util.StorageUtil;

import java.util.ArrayList;

public class CityLocator {
 	 
	/**
	 * Starts true and keeps its value whenever detectDomestic returns early or fails. It is
	 * static, so it is shared by all instances.
	 */
	public static boolean inChina = true;
		
	CoordsReceiver coordsReceiver = new CoordsReceiver(this);
	Intent serviceIntent;
	LocationService locationService = null;
	DatabaseHelper dbHelper = null;
	// 用于委托调用handleMessage的Handler对象
		Handler handler = new LocationHandler(this);
		Context context;
		
		
		
	public CityLocator(Context aContext) {
			coordsReceiver = new CoordsReceiver(this);
			context=aContext;
			detectDomestic();
			dbHelper = DatabaseHelper.getInstance(context);
		}
		
		/**
		 * Registers the receiver and starts the service. LocationHandler undoes both when message
		 * 0 arrives, so each call locates once.
		 */
		public void startLocating(){
			try{
				serviceIntent = new Intent(context, LocationService.class);
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.melvavan.plugin.coordsLocation");
				context.registerReceiver(this.coordsReceiver, filter);		
				context.startService(serviceIntent);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		

		public void resolveCity(){
			try{
				Log.d("debug","当前城市名称和地址："+ GeoTimeZone.zoneName + ",  " + GeoTimeZone.timeZoneId);
				// The city name is tried first, and the address is used only when the city is null
				// or empty. Single quotes are doubled because both values are spliced into SQL
				// string literals.
				if(GeoTimeZone.zoneName != null && !GeoTimeZone.zoneName.equals("")){
					int s = GeoTimeZone.zoneName.length();
					String city = GeoTimeZone.zoneName.replace("'", "''");
					//优先用城市名查询
					String sql = "select  destcode,destname,destfullname FROM t_destinationinfo where DestFullName ='"+ city +"' or  length(replace('"+ city + "',DestName,''))<"+ s +" order by destkind desc";
					// A row matches when DestFullName equals the city, or when removing DestName
					// from the city shortens it, meaning the city contains DestName. For "Nanjing
					// City" (s = 12) and DestName "Nanjing", the remainder " City" has length 5 <
					// 12. Rows come highest destkind first, and only the first one is used.
					Cursor cr = dbHelper.query(sql,null);
		            if(cr != null && cr.moveToFirst()){
		            	AppSession.user.setDestCode(cr.getString(0));
		            	AppSession.user.setDestName(cr.getString(1));
		            	AppSession.user.setAreaName(cr.getString(2));
		            }
					if(cr != null){
	            		cr.close();
	            	}
				}else if(GeoTimeZone.timeZoneId != null && !GeoTimeZone.timeZoneId.equals("")){
					int s = GeoTimeZone.timeZoneId.length();
					String address = GeoTimeZone.timeZoneId.replace("'", "''");
					ArrayList<DestinationCandidate>	dcs = new ArrayList<DestinationCandidate>();
					// Reads only rows with destkind above 4 whose full or short name occurs in the
					// address, using the same length-shrink test as the city query.
					String sql = "select a.destcode,a.destname,a.destfullname  from t_destinationinfo a where destkind>4 and (length(replace('"+ address +"', DestFullName,'')) <"+ s +" or length(replace('"+address+"', DestName,'')) <"+ s + ")  order by DestKind desc";
		            Cursor cr = dbHelper.query(sql,null);
		            if(cr != null && cr.moveToFirst()){
		            	while (!cr.isAfterLast()){
		            		String dn = cr.getString(2);
		            		int i = GeoTimeZone.timeZoneId.indexOf(dn);
		            		if(i < 0) i = GeoTimeZone.timeZoneId.indexOf(cr.getString(1));//只按简称匹配时取简称的位置
		            		DestinationCandidate dc = new DestinationCandidate(this);
		            		dc.setDestCode(cr.getString(0));
		            		dc.setDestName(cr.getString(1));
		            		dc.setDestFullName(cr.getString(2));
		            		dc.setMatchIndex(i);
		            		dcs.add(dc);
		            		cr.moveToNext();
		            	}
		            	
		            	// The candidate with the smallest matchIndex wins, so the name found
		            	// earliest in the address is taken. The strict > keeps the earlier row on
		            	// ties, which is the one with the higher destkind. For matches at 8, 3 and
		            	// 3, the first row at 3 is chosen.
		            	DestinationCandidate fDc = dcs.get(0);
		            	for(int j = 1; j< dcs.size();j++){
		            		fDc = (fDc.matchIndex > dcs.get(j).matchIndex)? dcs.get(j): fDc;
		            	}
		            	if(fDc != null){
		            		AppSession.user.setDestCode(fDc.destCode);
			            	AppSession.user.setDestName(fDc.destName);
			            	AppSession.user.setAreaName(fDc.destFullName);
		            	}	
		            }
		            	if(cr != null){
		            		cr.close();
		            	}
				}
				Log.d("debug","当前城市代码："+ AppSession.user.getDestCode());
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		public boolean hasBaiduMap(){
			return StorageUtil.isPackageInstalled(context, "com.baidu.BaiduMap");
		}
		public boolean hasAutonaviMap(){
			return StorageUtil.isPackageInstalled(context, "com.autonavi.minimap");
		}
		/**
		 * Leaves inChina unchanged when there is no cell location or when anything throws.
		 * Otherwise it sets inChina true only when the first three characters of the network
		 * operator, the mobile country code, are "460" and the network country ISO is empty.
		 */
		public void detectDomestic(){
			try{
				String operator = "";  
			    String simCountry = ""; 
			    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
			    int networkType = manager.getNetworkType();  
			    
			    if(     networkType == TelephonyManager.NETWORK_TYPE_CDMA   
			            ||   networkType == TelephonyManager.NETWORK_TYPE_1xRTT  
			            ||   networkType == TelephonyManager.NETWORK_TYPE_EVDO_0  
			            ||   networkType == TelephonyManager.NETWORK_TYPE_EVDO_A  
			            ||   networkType == TelephonyManager.NETWORK_TYPE_EVDO_B  
			            ){  
			    	CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) manager.getCellLocation(); 
			        if(cdmaCellLocation == null){  
			            return;  
			        }  
			    	operator = manager.getNetworkOperator().substring(0, 3);  
			    	simCountry = manager.getNetworkCountryIso();
			    }else{  
			        GsmCellLocation gsmCellLocation = (GsmCellLocation) manager.getCellLocation();  
			        if(gsmCellLocation == null){  
			            return;  
			        }  
			        operator = manager.getNetworkOperator().substring(0, 3);  
			        simCountry = manager.getNetworkCountryIso();
			    }
			    if("460".equals(operator) && "".equalsIgnoreCase(simCountry)){
			    	inChina = true;
			    } else{
			    	inChina = false;
			    }
			}catch(Exception ex){
				ex.printStackTrace();
			}
	
		}

}
