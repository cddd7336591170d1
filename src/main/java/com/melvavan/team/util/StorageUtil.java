/*
 * Static helpers for app storage and device state: choosing a storage root and app folder paths,
 * creating those folders, building ID strings from the session member number and a time, matching
 * an address against local destinations, time-zone JSON for a point, reverse geocoding through a
 * web service, and network and package checks. initPaths must run before createDirs or ensureDir's
 * folder matching, since both read appDir. The default time-zone ID and raw offset are read once
 * when the class loads.
 */
package com.melvavan.team.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.melvavan.team.db.DatabaseHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParserError")
public class StorageUtil {
	/**
	 * Empty until initPaths sets it to the storage root plus the app folder name.
	 */
	public static String appDir = "";
	public static String sdcardPath = "/mnt/sdcard";
	public static String imageDir = "";
	static String appFolderName = "tuanyou";
	static String imageFolderName = "image";
	static String dataFolderName = "data";
	public static String tmpFolderName = "tmp";
	public static String updateFolderName = "update";
	public static JSONObject timeZoneInfo = null;
	public static String timeZoneId = TimeZone.getDefault().getID();
	/**
	 * Raw offset in seconds, excluding daylight saving.
	 */
	public static int rawOffsetSeconds = TimeZone.getDefault().getRawOffset() / 1000;
	/**
	 * Null until initPaths; then the fat mounts from getStorageMounts plus external storage and
	 * the internal data directory, without duplicates.
	 */
	public static ArrayList storageRoots = null;
	public static boolean sdcardAvailable = false;
	public static boolean initialized = false;
	
	 
	/**
	 * Builds "member_t_random": the member number zero-padded to ten digits, the given value, and
	 * a five-digit random number; the member number must be numeric and fit an int, or valueOf
	 * throws.
	 */
	public static String createUniqueId(Long t)
	{
		//最多能放 99999个
		Random rand = new Random();
		// Example: member "123", t 42 and random 7 give "0000000123_42_00007"; an empty member
		// gives "_42_00007".
		StringBuffer uid = new StringBuffer();
		
		//用户ID(以10位放).该ID长度不够时高位补0，够时不变
		if(AppSession.user.getMemberNo().equals(""))
			uid.append("_");
		else 
			uid.append(String.format("%010d", Integer.valueOf(AppSession.user.getMemberNo()))).append("_");
		
		uid.append(String.valueOf(t));
		 
		//随机数
		uid.append("_" +  String.format("%05d",rand.nextInt(100000)));

		return uid.toString();
		
	}
	/**
	 * 按时间生成标识
	 * @return
	 */
	public static String buildTimeKey(Long t,boolean addPrefix)
	{
		// Builds "member_year_MM_dd_HHmmss_now" from t in the default time zone, with month, day
		// and time fields zero-padded to two digits, then the current millis and an optional
		// "_s0".
		Random rand = new Random();
		StringBuffer uid = new StringBuffer();
		
		uid.append(AppSession.user.getMemberNo()).append("_");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(t);
		uid.append(calendar.get(Calendar.YEAR));//年
		uid.append("_");
		int month = calendar.get(Calendar.MONTH) + 1;
		if(month < 10) uid.append("0" + month).append("_");
		else
		uid.append(month).append("_");//月
		int day = calendar.get(Calendar.DAY_OF_MONTH);//日
		if(day < 10) uid.append("0" + day).append("_");
		else
			uid.append(day).append("_");
		int houre = calendar.get(Calendar.HOUR_OF_DAY);//时
		if(houre <10) uid.append("0" +houre);
		else
			uid.append(houre);
		int minute = calendar.get(Calendar.MINUTE);//分
		if(minute < 10)	uid.append("0" + minute);
		else
		uid.append(minute);
		int second = calendar.get(Calendar.SECOND);//秒
		if(second < 10) uid.append("0" + second);
		else
		uid.append(second);
		uid.append("_" + new Date().getTime());
		if(addPrefix)	uid.append("_s0");
		return uid.toString();
		
	}
	public static String findDestination(String address,DatabaseHelper db)
	{

		String r = "";
		try{
			// Destinations are tried from the highest destkind down; the first whose name occurs
			// anywhere in address wins, returned as "code,name,fullName". No match or any error
			// gives "".
			Cursor cur = db.query("select destCode,destName,destFullName from t_destinationinfo where    destkind >=3 order by destkind desc", null);
			if(cur != null)
				if(cur.moveToFirst())
				{
					while(!cur.isAfterLast())
					{
						String dest = cur.getString(1);
						int pos = address.indexOf(dest);
						if(pos >= 0)
						{
							r = cur.getString(0) + "," + dest + "," + cur.getString(2);
							break;
						}
						cur.moveToNext();
					}
				}
			cur.close();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return r;
	}
	public static JSONObject buildTimeZoneJson(double lon,double lat)
	{
		
		JSONObject jo = null;
		// Receives lon, lat but passes lat, lon. An empty zone, as when no list is loaded, returns
		// null.
		String zone = GeoTimeZone.findNearestZone(lat, lon);
		if(!zone.equals("")){
			try {
				jo = new JSONObject();
				TimeZone tz = TimeZone.getTimeZone(zone);
				// dstOffset stays in milliseconds while rawOffset is converted to seconds.
				jo.put("dstOffset", tz.getDSTSavings());
				jo.put("timeZoneId", zone);
				jo.put("rawOffset", tz.getRawOffset() / 1000);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return jo;
	
	}
	

	
	
	
	//判断路径
	public static void initPaths(){
		// The root is the mounted external storage directory, else the first fat mount found, else
		// the app's internal folder under the data directory.
		boolean hasSdcard = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		File f = null;
		storageRoots =  getStorageMounts();
		
		if(hasSdcard){
			f = Environment.getExternalStorageDirectory();
			if(!storageRoots.contains(f.toString()))
				storageRoots.add(f.toString());
		}else{
		 	if(storageRoots.size() > 0){
		 		f = new File((String)storageRoots.get(0));
		 	}
		} 
		 
		 String r =  Environment.getDataDirectory().getPath(); 
		 r += "/data/com.melvavan.team";
		 File uhome = new File(r + "/" + StorageUtil.appFolderName);
		 
		 if(f != null)
			 r = f.toString();
		 else if(uhome.exists()){
		 }
		 // The data directory plus "/data/" is added to storageRoots whenever it is not already
		 // there.
		 if(!storageRoots.contains(new StringBuilder(String.valueOf(Environment.getDataDirectory().getPath()))
					.append("/data/")
					.toString())
		   )
			 storageRoots.add(new StringBuilder(String.valueOf(Environment.getDataDirectory().getPath()))
						.append("/data/")
						.toString());
		
		 Log.d("debug", "系统路径：" + r);
		 
		 
		 sdcardPath = r;
		 appDir = sdcardPath + "/" + appFolderName;
		 // Keeps appDir absolute when the chosen root was relative.
		 if(!appDir.substring(0, 1).equals("/"))
			 appDir = "/" + appDir;
		 
		 imageDir = appDir + "/image/"; 
	}
	
	public static boolean isNetworkAvailable(Context context)
	{
		boolean r = false;
		if(context != null)
		{
			 ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			 // A null context or no active network gives false.
			 NetworkInfo info = cm.getActiveNetworkInfo();
	         if(info != null)
	        	 	r =  info.isAvailable();
		}
		
		return r;
	}
	
	public static boolean isPackageInstalled(Context context,String packageName)
	{
		
		boolean r = false;
		
		if(packageName == null || "".equals(packageName))
			return false;
		try{
			// GET_UNINSTALLED_PACKAGES also finds packages uninstalled with their data kept; only
			// NameNotFoundException means absent.
			context.getPackageManager()
			.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			r = true;
		}catch(PackageManager.NameNotFoundException ex){}
		
		
		return r;
	}
	
	
	/**
	 * 创建文件夹
	 * @param path 文件夹路径
	 * @return
	 */
	public static boolean ensureDir(String path)
	{
		boolean r = true;
		File f = new File(path);
		if(!f.exists()){
			// The result is mkdirs' outcome for a new folder and true for an existing one; chmod
			// 755 then runs through a shell process, and its failure is only logged.
			r = f.mkdirs();
			try {
				Process p = Runtime.getRuntime().exec("chmod 755 " + f);
				try {
					p.waitFor();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} finally {
					p.destroy();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Only the app's image and tmp folders get a .nomedia marker so media scanners skip them;
		// the match is case-insensitive and has no trailing slash, so imageDir itself does not
		// match.
		if(path.equalsIgnoreCase(appDir +"/" + imageFolderName)
			||
		   path.equalsIgnoreCase(appDir + "/" + tmpFolderName)
		  ){
			File f2 = new File(path + "/.nomedia");
			if(!f2.exists())
			{
				try {
					f2.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return r;
	}
	
	
	@SuppressLint("ParserError")
	public static String reverseGeocode(double lon,double lat)
	{
		String address = "";
		// Latitude comes before longitude in the query, which asks for Chinese-language results.
		String url = "http://maps.google.com/maps/api/geocode/json?latlng=" + lat + "," + lon + "&language=zh_CN&sensor=false";
		 HttpClient client=new DefaultHttpClient();    
		 StringBuilder builder = new StringBuilder(); 
		try {
			 
			HttpGet get=new HttpGet(url);
			HttpResponse response=client.execute(get);
		    HttpEntity entity=response.getEntity();

		    // If you read it using an InputStream, you should get JSON.  
		    BufferedReader reader = new BufferedReader(
		    			new InputStreamReader(entity.getContent(), "UTF-8"));
		    for (String line = null; (line = reader.readLine()) != null;) { //read and load it into a stringBuilder
		    		builder.append(line);    
		    }
		    reader.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on every path, including the early returns, releasing the client's connections.
			client.getConnectionManager().shutdown();
		}
		
    	try{
    		
    		JSONObject jsonObj = new JSONObject(builder.toString());
    		JSONArray content = new JSONArray(jsonObj.getString("results")); 

    		// Takes formatted_address of the first result; no results or a JSON error leave "".
    		if(content.length() != 0)
    		{
    			JSONObject jo = new JSONObject(content.get(0).toString());
    			address = jo.getString("formatted_address");
    		}
    		
    		
    		
    	}catch(JSONException ex)
    	{
    	}
    	
    	return address;
	}
	/**
	 * 创建相应文件夹
	 */
	public static void createDirs()
	{
		try{
			//需要判断是否存在
			ensureDir(StorageUtil.appDir);
			ensureDir(StorageUtil.appDir + "/" + imageFolderName);
			ensureDir(StorageUtil.appDir + "/" + dataFolderName);
			ensureDir(StorageUtil.appDir + "/" + tmpFolderName);
			ensureDir(StorageUtil.appDir + "/" + updateFolderName);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public static ArrayList getStorageMounts()
	{
		String mountInfo = "";
		
		ArrayList mounts = new ArrayList();
		InputStream is;
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec("mount");
			is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader buffreader = new BufferedReader(isr);
			
			String line;
			while ((line = buffreader.readLine()) != null) {
				// Secure and asec mounts are skipped; for fat mounts the second space-separated
				// field, the mount point, is kept, e.g. "dev /mnt/sdcard vfat rw" yields
				// "/mnt/sdcard". Fuse mounts are only logged.
				if (!line.contains("secure") && !line.contains("asec")) {
					if (line.contains("fat")) {
						String[] pars = line.split(" ");
						if (pars != null) { 
							if(pars.length > 1)
							{
							mountInfo = mountInfo.concat("*" + pars[1] + "\n");
							mounts.add(pars[1]);
							}
						}
						
					} else if (line.contains("fuse")) {
						String[] pars = line.split(" ");
						if (pars != null) { 
							if(pars.length > 1)
							{
								mountInfo = mountInfo.concat(pars[1] + "\n");
							}
						}
					}
				}
			}
			buffreader.close();

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// Destroying the process also ends it if reading stopped early on an error.
			if (proc != null)
				proc.destroy();
		}
		
		
		
		Log.d("debug", "外置存储：" + mountInfo);
		return mounts;
	}
	
}
