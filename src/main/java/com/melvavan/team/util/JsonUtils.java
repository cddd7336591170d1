/*
 * Thin wrappers that map between JSON text and objects with a new Gson for each call, passing null
 * straight through and logging the result only while a debugger is attached.
 */
package com.melvavan.team.util;

import android.os.Debug;
import android.util.Log;

import com.google.gson.Gson;

public class JsonUtils {
	
	public static Object fromJson(String json, Class _class){

        if( json == null ){
            return null;
        }else{
            Gson gson = new Gson();

            // With a raw Class, the caller must cast the result.
            Object result = gson.fromJson(json, _class);

            if (Debug.isDebuggerConnected())
                Log.i("parseJson2Obj", result.toString());

            return result;
        }
	}
	
	

	public static String toJson(Object object){
		
		if( object == null ){
            return null;
        }else{
            Gson gson = new Gson();

            String json = gson.toJson(object);

            if (Debug.isDebuggerConnected())
                Log.i("parseObj2Json", json);

            return json;
		}

	}
}
