/*
 * Looks up an app string by its resource name rather than by its generated id.
 */
package com.galriria.billing.engine;

import android.content.Context;

public class UpayLanResources {
	/** The app's string resource of that name, or null where there is none. */
	public static String getString(Context context, String key) {
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		// getIdentifier gives 0 for an unknown name, and this maps that to null.
		return id == 0 ? null : context.getString(id);
	}
}
