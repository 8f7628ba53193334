/*
 * Broadcast receiver that calls processFinish and then finish on an UpayActivity when a received
 * intent carries a matching key.
 */
package com.galriria.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
	final UpayActivity activity;
	FinishReceiver(UpayActivity activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent, or a key extra that differs from extKey when compared case-sensitively,
		// is ignored.
		if(intent==null || !activity.extKey.equals(intent.getStringExtra("key"))) 
			return;
		// For the upay_p_ui_n key, the ext helper's child threads are stopped before finishing,
		// when ext exists.
		if(intent.getStringExtra("key").equalsIgnoreCase("upay_p_ui_n") && activity.ext!=null){
			activity.ext.StopChildThreads();
		}
		activity.processFinish();
		activity.finish();  
	}
}
