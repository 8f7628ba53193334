/*
 * Background service that obtains the UpayCore instance when it is created, releases it through
 * onDestory when destroyed, and issues a new start request for itself at that point.
 */
package com.galriria.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpayService extends Service {
	UpayCore core = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

    @Override
    public void onCreate() {
    	core = UpayCore.getInstance(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
    	core.onDestory();
    	// A start request for this same service is sent while it is being destroyed.
    	startService(new Intent(this, UpayService.class));
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// START_STICKY replaces the incoming flags argument; the return value is whatever the
    	// superclass gives for these arguments.
    	return super.onStartCommand(intent, START_STICKY, startId);
    }
}
