/*
 * Runs the Google geolocation request off the UI thread. When that request yields a location, the
 * location is tagged with tempId and locType 11 before the owner's onLocationReady is called.
 */
package com.melvavan.team.service.location;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

class GoogleGeolocateTask extends AsyncTask {
    final LocationResolver owner;

    @Override
    protected Object doInBackground(Object aobj[])
    {
        // Arguments arrive in the order execute(wifiInfos, cellInfos) passes them: the wifi list
        // first, the cells second.
        ArrayList wi = (ArrayList)aobj[0];
        ArrayList cells = (ArrayList)aobj[1];
        Log.d("debug","发送google基站定位请求");
        owner.location = owner.requestGoogleLocation(wi, cells);
        return owner.location;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // A null result, from no cells or a non-200 reply, only logs; onLocationReady is not
        // called.
        if(result != null)
        {
        	Log.d("debug","返回google基站定位数据");
            Bundle bundle = new Bundle();
            bundle.putString("tempID", owner.tempId);
            bundle.putString("address", "");
            bundle.putInt("locType", 11);
            owner.location.setExtras(bundle);
            owner.onLocationReady();
        } else
        {
        	Log.d("debug","没有google基站定位数据");
        }
    }

    public GoogleGeolocateTask(LocationResolver owner1)
    {
        super();
        owner = owner1;
    }
}
