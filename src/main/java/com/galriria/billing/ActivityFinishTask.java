/*
 * Timer task that closes an UpayActivity by handing a FinishRunnable to the activity's UI thread.
 */
package com.galriria.billing;

import java.util.TimerTask;

class ActivityFinishTask extends TimerTask {
	final UpayActivity activity;
	ActivityFinishTask(UpayActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.runOnUiThread(new FinishRunnable(this));
    }
}
