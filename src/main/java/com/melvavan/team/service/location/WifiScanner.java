/*
 * Collects Wi-Fi data for a LocationResolver. scanWifi returns a list with at most one WifiInfo2,
 * built from the BSSID, RSSI and SSID of the current connection. The list is empty when Wi-Fi is
 * off.
 */
package com.melvavan.team.service.location;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

class WifiScanner {

    final LocationResolver locationFinder;
    WifiManager wifiManager;
    public WifiScanner(LocationResolver locationFinder){
        this.locationFinder = locationFinder;
    }

    public ArrayList scanWifi(Context context){
        ArrayList wifi = new ArrayList();
        // The manager is fetched again on every call and kept in the field.
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager.isWifiEnabled()){
            WifiInfo info = wifiManager.getConnectionInfo();
            if(info!=null){
            	String mac = info.getBSSID();
            	int rssi = info.getRssi();
                String ssid = info.getSSID();
                WifiInfo2 wifiInfo = new WifiInfo2(locationFinder,mac,rssi,ssid);
                wifi.add(wifiInfo);
            }
        }
        return wifi;
    }

}
