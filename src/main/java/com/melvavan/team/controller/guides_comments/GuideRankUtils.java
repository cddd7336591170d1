/*
 * Holds helpers for the guide leaderboard. They map a medal level and star count to a drawable,
 * and walk the local t_destinationinfo table to find a destination's ancestor under region code
 * 1208.
 */
package com.melvavan.team.controller.guides_comments;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.melvavan.team.R;
import com.melvavan.team.db.DatabaseHelper;

public class GuideRankUtils {

	/**
	 * Four medal tiers, from iron to gold, each with five star drawables.
	 */
	public static int[][] medalIcons={
		{R.drawable.iron_medal_1,R.drawable.iron_medal_2,R.drawable.iron_medal_3,R.drawable.iron_medal_4,R.drawable.iron_medal_5},
		{R.drawable.bronze_medal_1,R.drawable.bronze_medal_2,R.drawable.bronze_medal_3,R.drawable.bronze_medal_4,R.drawable.bronze_medal_5},
		{R.drawable.silver_medal_1,R.drawable.silver_medal_2,R.drawable.silver_medal_3,R.drawable.silver_medal_4,R.drawable.silver_medal_5},
		{R.drawable.gold_medal_1,R.drawable.gold_medal_2,R.drawable.gold_medal_3,R.drawable.gold_medal_4,R.drawable.gold_medal_5},
	};
	
	/**
	 * The row is medal%4 and the column is (star+4)%5, so star 1 picks column 0 and star 5 picks
	 * column 4. A star of 0 also wraps to column 4. A negative medal, or a star below -4, gives a
	 * negative index and throws.
	 */
	public static int getMedalIcon(int medal,int star){
		return medalIcons[medal%4][(star+4)%5];
	}
	
	/**
	 * Returns destCode itself when it is already a direct child of 1208. Otherwise it climbs the
	 * parent chain, so for C whose parent is P whose parent is 1208, it returns P. If the chain
	 * ends with no row, or any query throws, it falls back to destCode.
	 */
	public static String resolveProvinceCode(Context context,String destCode) {
		Cursor cursor=null;
		try {
			DatabaseHelper dbHdl=DatabaseHelper.getInstance(context);
			// sqlEscapeString quotes the code and escapes it before it is joined into the SQL.
			cursor = dbHdl.query("SELECT * FROM t_destinationinfo where ParentDestCode=1208 and DestCode="+DatabaseUtils.sqlEscapeString(destCode),null);
			if(cursor!=null && cursor.getCount()>0){
				return destCode;
			}
			boolean more=false;
			String tmpDestCode=destCode;
			//逐级向上查找,直到父级为1208
			do{
				cursor = dbHdl.query("SELECT ParentDestCode FROM t_destinationinfo where DestCode = "+DatabaseUtils.sqlEscapeString(tmpDestCode),null);
				more=false;
				if(cursor!=null && cursor.getCount()>0){
					if(cursor.moveToFirst()){
						String parentDestCode=cursor.getString(cursor.getColumnIndex("ParentDestCode"));
						if(parentDestCode.equals("1208")){
							return tmpDestCode;
						}else{
							tmpDestCode=parentDestCode;
							more=true;
						}
					}
				}
			}while(more);
		} catch (Exception e) {
			
		}finally{
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return destCode;
	}

	/**
	 * Walks up from destCode while each returned row's ParentDestCode is not 1208. It gives back
	 * destCode unchanged when no row comes back or a query throws.
	 */
	public static String resolveCityCode(Context context,String destCode) {
		Cursor cursor=null;
		try {
			DatabaseHelper dbHdl=DatabaseHelper.getInstance(context);
			cursor = dbHdl.query("",null);
			boolean more=false;
			String tmpDestCode=destCode;
			//逐级向上查找,直到父级的父级为1208
			do{
				cursor = dbHdl.query("SELECT ParentDestCode, DestCode FROM t_destinationinfo where DestCode = SELECT ParentDestCode FROM t_destinationinfo where DestCode="+DatabaseUtils.sqlEscapeString(tmpDestCode),null);
				more=false;
				if(cursor!=null && cursor.getCount()>0){
					if(cursor.moveToFirst()){
						String parentDestCode=cursor.getString(cursor.getColumnIndex("ParentDestCode"));
						String resultDestCode=cursor.getString(cursor.getColumnIndex("DestCode"));
						if(parentDestCode.equals("1208")){
							return tmpDestCode;
						}else{
							tmpDestCode=resultDestCode;
							more=true;
						}
					}
				}
			}while(more);
		} catch (Exception e) {
		}finally{
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return destCode;
	}

	
}
