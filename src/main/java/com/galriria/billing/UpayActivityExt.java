/*
 * Hooks a screen calls while it builds and closes; a subclass overrides only what it needs, and
 * each default leaves the screen's own behaviour.
 */
package com.galriria.billing;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * The engine's hooks into a UpayActivity, each with a plain default.
 */
public abstract class UpayActivityExt {
	public Drawable getDrawable(UpayActivity activity, String name) {
		return null;
	}
	public boolean onBackPressed(UpayActivity activity) {
		return true;
	}
	public void onPostCreate(UpayActivity activity) {
	}
	/** Returns true when it has set the text itself. */
	public boolean setTextViewText(TextView textView, String originalText) {
		return false;
	}
	public void StopChildThreads() {
	}
}
