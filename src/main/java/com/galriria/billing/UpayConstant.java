package com.galriria.billing;

import android.os.Environment;

/**
 * Both values are read once when the class loads, so upay.api.base must be set before first use,
 * as the test's static block does.
 */
public class UpayConstant {
	/** The payment server's base, ending in "/"; the system property upay.api.base points it elsewhere. */
	public static final String API_BASE_URL = System.getProperty("upay.api.base", "http://localhost:8480/");
	/** The folder of downloaded UI resources, one folder an app key below it. */
	public static final String RESOURCE_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/upay/";
	/** Action of the broadcast that tells the app the result of a payment. */
	public static final String ACTION_PAYMENT_RESULT = "com.galriria.billing.PAYMENT_RESULT";
	/**
	 * Package-private, because only UpayActivity sends this broadcast and listens for it.
	 */
	static final String ACTION_FINISH = "com.galriria.billing.FINISH";
}
