package com.melvavan.team.util;

import android.os.Debug;
import android.util.Log;

import com.google.gson.Gson;

public class JsonUtils {
	
	/**
	 * Null input returns null without parsing.
	 */
	public static Object fromJson(String json, Class _class){

        if( json == null ){
            return null;
        }else{
            Gson gson = new Gson();

            Object obj = gson.fromJson(json, _class);

            // Logs only while a debugger is attached.
            if (Debug.isDebuggerConnected())
                Log.i("parseJson2Obj", obj.toString());

            return obj;
        }
	}
	
	

	public static String toJson(Object obj){
		
		if( obj == null ){
            return null;
        }else{
            Gson gson = new Gson();

            String json = gson.toJson(obj);

            if (Debug.isDebuggerConnected())
                Log.i("parseObj2Json", json);

            return json;
		}

	}
}
