/*
 * Runnable posted by ActivityFinishTask that calls processFinish on the task's activity and then
 * finishes it.
 */
package com.galriria.billing;

class FinishRunnable implements Runnable {
	final ActivityFinishTask timerTask;
	FinishRunnable (ActivityFinishTask timerTask){
		this.timerTask = timerTask;
	}
	@Override
	public void run() {
		timerTask.activity.processFinish();
		timerTask.activity.finish();  
    }
}
