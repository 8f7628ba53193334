/*
 * The app's entry point: a lazily created, process-wide core that starts payments, reports their
 * results by broadcast and logs events. getInstance builds the implementation on the application
 * context. onDestory clears it, so the next call builds a new core.
 */
package com.galriria.billing;

import android.app.Activity;
import android.content.Context;

import com.galriria.billing.bean.Plan;
import com.galriria.billing.bean.Trade;
import com.galriria.billing.engine.UpayCoreImpl;

/**
 * The app's way in: one core a process.
 */
public abstract class UpayCore {
	protected static UpayCore instance = null;

	public static synchronized UpayCore getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so holding the core never
			// holds an Activity.
			instance = new UpayCoreImpl(context.getApplicationContext());
		}
		return instance;
	}

	public abstract Context getContext();
	public abstract Plan getPlan(String appKey);
	public abstract Trade pay(Activity activity, String appKey, String goodsKey, long uid, String btKey, String cmdKey);
	/** Tells the app the result: 105 no network, 110 cancelled, 200 paid, 210 failed. */
	public abstract void paymentCompleted(Trade trade, int result);
	public abstract void tradeUpdated(Trade trade, String cmdKey, int status, int result);
	public abstract void logEvent(String appKey, String event, String json);
	public abstract void onDestory();
}
