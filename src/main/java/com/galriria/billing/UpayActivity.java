/*
 * Opens a payment screen in a new task. The JSON and the timeout travel in the intent, and the
 * hook object travels through a static map. Any code can close the screen with a broadcast scoped
 * to the package. onCreate builds the views, registers the receiver for that broadcast and
 * schedules the timeout, and only then calls the hook's onPostCreate. processFinish removes the
 * receiver and the timer and must run before finish().
 */
package com.galriria.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * The payment screen, built from a UI JSON. One instance per UI key.
 */
public class UpayActivity extends Activity {
	/**
	 * Keyed by UI key: start puts the hook here and onCreate reads it back. A second start with
	 * the same key replaces the hook that later screens of that key will get.
	 */
	static final Map<String, UpayActivityExt> exts = new HashMap<String, UpayActivityExt>();

	String extKey;
	UpayActivityExt ext;
	public JsonUi jsonUi;
	Timer timer = null;
	FinishReceiver receiver = null;

	public static void start(Context context, String key, String json, int timeout, UpayActivityExt ext) {
		exts.put(key, ext);
		Intent intent = new Intent(context, UpayActivity.class);
		// The context may be the application's.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("key", key);
		intent.putExtra("json", json);
		intent.putExtra("timeout", timeout);
		context.startActivity(intent);
	}

	/** Closes the open screen of that key, from anywhere. */
	public static void finish(Context context, String key) {
		Intent intent = new Intent(UpayConstant.ACTION_FINISH);
		// Setting the package keeps the broadcast inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("key", key);
		context.sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extKey = getIntent().getStringExtra("key");
		// A start for this key must have run in this process, because the hook is used unguarded
		// below.
		ext = exts.get(extKey);
		jsonUi = new JsonUi(this, ext);
		try {
			setContentView(jsonUi.createView(new JSONObject(getIntent().getStringExtra("json"))));
		} catch (Exception e) {
			// Any build failure, such as bad JSON or an unknown widget type, surfaces as
			// IllegalArgumentException naming the key.
			throw new IllegalArgumentException("UI JSON of " + extKey, e);
		}
		receiver = new FinishReceiver(this);
		registerReceiver(receiver, new IntentFilter(UpayConstant.ACTION_FINISH));
		// The timeout is in milliseconds, as Timer.schedule takes it; zero or a missing extra
		// means no timeout.
		int timeout = getIntent().getIntExtra("timeout", 0);
		if (timeout > 0) {
			timer = new Timer();
			timer.schedule(new ActivityFinishTask(this), timeout);
		}
		// Called last, when the views, the receiver and the timer all exist, so the hook can look
		// views up by name.
		ext.onPostCreate(this);
	}

	public View findView(String name) {
		return jsonUi.views.get(name);
	}

	/** Runs before every finish(). */
	void processFinish() {
		if (timer != null) {
			timer.cancel();
		}
		if (receiver != null) {
			// Nulled so that a second call does not unregister the receiver twice.
			unregisterReceiver(receiver);
			receiver = null;
		}
		setResult(jsonUi.getResultCode());
	}

	@Override
	public void onBackPressed() {
		// The hook decides: its default of true closes the screen with the current result code,
		// and false keeps it open.
		if (ext.onBackPressed(this)) {
			processFinish();
			finish();
		}
	}
}
