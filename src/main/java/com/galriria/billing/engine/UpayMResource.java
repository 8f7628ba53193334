/*
 * Resolves drawable resource ids by name in the given Activity's package.
 */
package com.galriria.billing.engine;

import android.app.Activity;

public class UpayMResource {
	final Activity activity;

	public UpayMResource(Activity activity) {
		this.activity = activity;
	}

	/** The app's drawable id of that name. */
	public int drawable(String name) {
		// Gives 0 when no drawable of that name exists.
		return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}
}
