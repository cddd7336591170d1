/*
 * Geographic helpers: degrees to and from a Mercator pixel grid 67108864 units wide, great-circle
 * distance, nearest named time zone from a bundled JSON list, and coordinate shifting by per-cell
 * offsets from a bundled text file. loadTimeZones and loadOffsetData fill the static timeZones and
 * offsetLines that findNearestZone and offsetCoordinate read, so they must run first. All state is
 * static and shared by every caller.
 */
package com.melvavan.team.util;

import android.content.Context;

import com.melvavan.team.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoTimeZone {
	
	
	public static double latitude = 0.0;
	public static double longitude = 0.0;
	public static double zoomLevel = -1.0;
	public static String timeZoneId = "";
	public static String zoneName = "";
	public static int zoneIndex = -1;
	public static long lastUpdateTime = 0;
	public static String lastZone = "";
	/**
	 * Objects with latitude, longitude and zone fields; null until loadTimeZones succeeds.
	 */
	public static JSONArray timeZones = null;
	static float DEG_TO_RAD = (float) (Math.PI / 180.0f);//角度转换为弧度
	static int EARTH_RADIUS = 6371004;							   //地球半径
	/**
	 * One string per file line, in file order; offsetCoordinate indexes into it directly.
	 */
	public static List offsetLines = new ArrayList();
	
	
	
	public static double lonToX(double lon){
		// Example: lon 0 gives 180 * 67108864 / 360 = 33554432, the grid middle; lon -180 gives 0.
		double x = (180  + lon) *  (256 * 1024 * 256) / 360;
		return x;
	}
	public static double xToLon(double x){
		return x * 360 / (256 * 1024 * 256) - 180;
	}
	
	public static  double latToY(double lat){ 
		//投影纬度
		double sinLatitude = Math.sin(lat * Math.PI / 180);
        double y = (Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI));
        // Example: lat 0 makes sinLatitude and y zero, giving 0.5 * 67108864 = 33554432; northern
        // latitudes map to smaller values.
        return (256 * 1024 * 256) * (0.5 - y); 
	} 
	
	public static  double yToLat(double y){ 
		double Latitude = 0;
		Latitude = 90 - 360 * Math.atan(Math.exp((y / (256 * 1024 * 256) - 0.5) * 2 * Math.PI)) / Math.PI;
        return Latitude;
	} 
	
	
	public static double distance( double long1, double lat1, double long2, double lat2)//使用公式计算两经纬度间的距离
    {
		double a, b, c, dis;
        lat1 *= DEG_TO_RAD;
        long1 *= DEG_TO_RAD;
        lat2 *= DEG_TO_RAD;
        long2 *= DEG_TO_RAD;
        a = lat1 - lat2;
        b = long1 - long2;
        // Haversine term; the distance is in metres because EARTH_RADIUS is. DEG_TO_RAD is a
        // float, so the conversions carry float precision.
        c = Math.pow(Math.sin(a / 2.0f), 2)+ Math.cos(lat1)* Math.cos(lat2) * Math.pow(Math.sin(b / 2.0f), 2);
        dis = EARTH_RADIUS * 2 * (Math.asin(Math.sqrt(c)));
        return dis;
    }
	//返回最靠近的时区
	public static String findNearestZone(double lat,double lon)
	{
		// Linear scan keeping the closest entry; a null or empty list returns "". A JSON error
		// ends the scan but keeps the best match so far.
		double min = Double.MAX_VALUE;
		String zone = "";
		
		try{
			if(timeZones != null)
			{
				for(int i = 0;i< timeZones.length();i++)
				{
					JSONObject tmp = timeZones.getJSONObject(i);
					double dest_lat = tmp.getDouble("latitude");
					double dest_lon = tmp.getDouble("longitude");
					
					double dst = distance(lon, lat, dest_lon, dest_lat);
					

					if(dst < min)
					{
						zone = tmp.getString("zone");
						min = dst;
					}
					
				}
			}
			
				
		}catch(JSONException ex){ex.printStackTrace();}
		
		
		if(zone.equals("Asia/Chongqing")) {zone = "Asia/Shanghai";}
		return zone; 
	}
	
	public static void loadTimeZones(Context ctx)
	{

		try
		{
			
			// Loaded at most once; the file's lines are joined without separators before parsing.
			if(timeZones == null)
			{
				InputStreamReader isr = new InputStreamReader(ctx.getResources().openRawResource(R.raw.timezones_db));
				BufferedReader buf = new BufferedReader(isr);
				String line;
				StringBuffer buffer = new StringBuffer();
				while((line= buf.readLine()) != null){
					buffer.append(line);
				}
				buf.close();
				isr.close();
				timeZones = new JSONArray(buffer.toString());
			}
		}
		catch(IOException ex){ex.printStackTrace();}
		catch(JSONException ex){ex.printStackTrace();}
		
	}
	
	
	
	public static void loadOffsetData(Context ctx){
		try{
			// Unlike loadTimeZones, every call clears and rereads the whole file.
			offsetLines.clear();
			InputStreamReader isr = new InputStreamReader(ctx.getResources().openRawResource(R.raw.offset_data));
			BufferedReader buf = new BufferedReader(isr);
			String line;
			while((line= buf.readLine()) != null){
				offsetLines.add(line);
			}
			buf.close();
			isr.close();
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	public static double[] offsetCoordinate(double lat,double lon){

		double[] r = new double[2];
		r[0] = 0.0;
		r[1] = 0.0;
		try{
			
		
			double x = lonToX(lon);
			double y =  latToY(lat);
		
			//使用数据文件来更正坐标
			if(lat > 17.99 && lat < 53.5){
				// Example: lat 31.23 formats to "312.3", prefix "312", so the line read is (312 -
				// 179) * 2 - 1 = 265. The longitude key is its first five characters, e.g.
				// 121.4737 gives "121.4".
				int index = Integer.parseInt(new DecimalFormat("0.0").format(lat * 10).substring(0,3));
				String val = Double.toString(lon);
				val = val.substring(0, 5);

				
				//fetch data record
				String line = (String) offsetLines.get((index - 179) * 2 - 1); 
				
				String[] row = line.split(",");
				
				// Each row is a run of triples: key, y offset, x offset. With no match r stays
				// zero and the round trip returns nearly the input point.
				for(int j=0;j < row.length;j += 3){
					if(row[j].equals(val)){
						r[0] = Double.parseDouble(row[j+1]);
						r[1] = Double.parseDouble(row[j+2]);
						break;
					}
				}
			}
			
			y += r[0];
			lat = yToLat(y);
			
			
			x  += r[1];
			lon = xToLon(x);
					
		}
			catch(Exception ex){ex.printStackTrace();}
		
		
		
		return new double[]{lat,lon};
	}
	
	
	
	
}
