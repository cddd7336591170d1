/*
 * Gives the current member's travel and photo rows a usable unique ID. Both methods select the
 * member's rows whose UniqueID is missing, blank, the text null, or starts with '_'. They build
 * one UPDATE per qualifying row, close the cursor, then run the updates one by one. Missing IDs
 * get a new one from StorageUtil.createUniqueId. IDs starting with '_' get the member number
 * prefixed, the same rewrite AppSession.onLogin applies to unsent photos. AppSession.user must be
 * set first.
 */
package com.melvavan.team.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.melvavan.team.db.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UniqueIdMigrator {

	/**
	 * 为当前用户缺少唯一ID的游记生成唯一ID,
	 * 以"_"开头的唯一ID补上用户编号
	 */
	@SuppressLint("SimpleDateFormat")
	public static void migrateTravelUniqueIds(Context ctx){

		// Counts rewritten rows only for the log line.
		int countTag = 0;
		try{
			DatabaseHelper db= DatabaseHelper.getInstance(ctx);
			Cursor cursor = db.query("select t.TravelsID,t.UniqueID, t.PublishTime  from t_travelsinfo t where t.memberNo = "+AppSession.user.getMemberNo()+" and ( t.UniqueID is null or t.UniqueID ='' or t.UniqueID ='null' or t.UniqueID ='NULL' or ( t.UniqueID not null and length( t.UniqueID ) > 1  and  substr(t.UniqueID, 0,1 ) ='_') ) ", null);
			int uniqueIdCol = cursor.getColumnIndex("UniqueID");
			int idCol = cursor.getColumnIndex("TravelsID");
			ArrayList<String> sqlsList = new ArrayList<String>();
			String noneUniqueId ;
			int id = 0;
			Log.d("UniqueIdHandler", "count:"+cursor.getCount());
			// Statements are only collected here and run after the cursor closes, so no row is
			// rewritten while the result is still being read.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				noneUniqueId = cursor.getString(uniqueIdCol);
				
				// The text null matches in any letter case, so "Null" also gets a fresh ID.
				if(noneUniqueId == null || "".equals(noneUniqueId) || "null".equalsIgnoreCase(noneUniqueId)){
					id = cursor.getInt(idCol);
					// The new travel ID is seeded with the current time in milliseconds.
					noneUniqueId = StorageUtil.createUniqueId(new Date().getTime());
					countTag++;
					sqlsList.add(" update t_travelsinfo set UniqueID='"+noneUniqueId+"' where TravelsID="+id+";");
				}
				else{
					// Any other non-empty ID is left unchanged and adds no statement.
					if(noneUniqueId.startsWith("_")){ //移动数据
						id = cursor.getInt(idCol);
						// For member 42, "_t7" becomes "42_t7".
						sqlsList.add(" update t_travelsinfo set UniqueID='"+AppSession.user.getMemberNo()+noneUniqueId+"' where TravelsID="+id+";");
						countTag++;
					}
				}
			}
			Log.d("UniqueIdHandler", "update Travel count::"+countTag);
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			// A failing statement jumps to the catch and ends the loop. Updates that already ran
			// stay applied.
			for(String sql : sqlsList){
				db.execSql(sql, (String[])null);
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public static void migratePhotoUniqueIds(Context ctx){

		int countTag = 0;
		try{
			DatabaseHelper db= DatabaseHelper.getInstance(ctx);
			Cursor cursor = db.query("select t.ID, t.UniqueID, t.PhotoTime from t_fragmentinfo t where t.memberNo = "+AppSession.user.getMemberNo()+" and ( t.UniqueID is null or t.UniqueID ='' or t.UniqueID ='null' or t.UniqueID ='NULL' or ( t.UniqueID not null and length( t.UniqueID ) > 1  and  substr(t.UniqueID, 0,1 ) ='_') )  ", null);
			int uniqueIdCol = cursor.getColumnIndex("UniqueID");
			int idCol = cursor.getColumnIndex("ID");
			int photoTimeCol = cursor.getColumnIndex("PhotoTime");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ArrayList<String> sqlsList = new ArrayList<String>();
			String noneUniqueId = "";
			String photoTime;
			int id = 0;
			Log.d("UniqueIdHandler", "count:"+cursor.getCount());
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				noneUniqueId = cursor.getString(uniqueIdCol);
				
				if(noneUniqueId == null || "".equals(noneUniqueId) || "null".equalsIgnoreCase(noneUniqueId)){
					id = cursor.getInt(idCol);
					photoTime = cursor.getString(photoTimeCol);
					try {
						// A PhotoTime that is null or not in yyyy-MM-dd HH:mm:ss form throws, and
						// the ID falls back to the current time.
						noneUniqueId = StorageUtil.createUniqueId(sdf.parse(photoTime).getTime());
					}catch (Exception e) {
						noneUniqueId = StorageUtil.createUniqueId(new Date().getTime());
					}
					countTag++;
					sqlsList.add(" update t_fragmentinfo set UniqueID='"+noneUniqueId+"' where id="+id+";");
				}
				else{
					if(noneUniqueId.startsWith("_")){ //移动数据
						id = cursor.getInt(idCol);
						sqlsList.add(" update t_fragmentinfo set UniqueID='"+AppSession.user.getMemberNo()+noneUniqueId+"' where id="+id+";");
						countTag++;
					}
				}
			}
			Log.d("UniqueIdHandler", "update Photo count::"+countTag);
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			for(String sql : sqlsList){
				db.execSql(sql, (String[])null);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
}
