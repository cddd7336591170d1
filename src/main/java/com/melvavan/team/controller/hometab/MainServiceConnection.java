/*
 * Stores the service from the binder in MainActivity's xmppService field; the binder must be a
 * LocalBinder or the cast throws. Disconnection leaves the field unchanged.
 */
package com.melvavan.team.controller.hometab;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melvavan.team.yiqi.service.LocalBinder;

/**
 * 绑定服务用的connection对象
 *
 */
class MainServiceConnection implements ServiceConnection {
	
	final MainActivity activity;
	
	MainServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

    public void onServiceDisconnected(ComponentName name) {
    }
    
    public void onServiceConnected(ComponentName name, IBinder service) {
    	activity.xmppService = ((LocalBinder)service).getService();
    }
}
