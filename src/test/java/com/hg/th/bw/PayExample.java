/*
 * Runs one card payment by hand against whatever server upay.api.base names. The card screen,
 * vendor tile, card number and serial come from system properties. It prints each screen key, the
 * toast and every result broadcast. Nothing is asserted: it shows the calls an app makes and the
 * taps a user makes.
 */
package com.hg.th.bw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import com.galriria.billing.UpayActivity;
import com.galriria.billing.UpayConstant;
import com.galriria.billing.UpayCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: the app's part of one card payment, and the phone user's taps, against the
 * card server at upay.api.base (stubs/CardServer.java here).
 * mvn test -Dtest=PayExample -Dcmd=vietCard -Dvendor=layout_viettelmobile -Dcard=... -Dserial=...
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
	@Test
	public void pay() throws Exception {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Intent> results = new ArrayList<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent);
			}
		}, new IntentFilter(UpayConstant.ACTION_PAYMENT_RESULT));
		// The cmd property picks the card screen and defaults to vietCard, while the engine key is
		// always vietCard.
		UpayCore.getInstance(app).pay(app, "example", "gems", 1, "vietCard", System.getProperty("cmd", "vietCard"));

		UpayActivity screen = openNextScreen();
		// vendor, card and serial have no defaults and must be given; an unset vendor finds no
		// view here.
		screen.findView(System.getProperty("vendor")).performClick();
		((EditText) screen.findView("editText_cashcard")).getText().append(System.getProperty("card"));
		((EditText) screen.findView("editText_cashcard_id")).getText().append(System.getProperty("serial"));
		screen.findView("okButton").performClick();
		// Opens the progress screen that the OK tap started.
		openNextScreen();
		// Polls up to 400 times, 25 ms apart, about ten seconds, running main-looper work each
		// time, until a result and a toast have both arrived. On timeout it prints whatever it
		// has.
		for (int i = 0; i < 400 && (results.isEmpty() || ShadowToast.getTextOfLatestToast() == null); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		for (Intent result : results) {
			System.out.println("result: trade " + result.getStringExtra("trade_id") + ", price "
					+ result.getIntExtra("price", 0) + ", code " + result.getIntExtra("result", 0));
		}
	}

	/** Opens the screen that the payment asked for, as Android would. */
	static UpayActivity openNextScreen() {
		// Takes the next started intent in start order; Robolectric records the start but creates
		// no activity until this builds it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("screen: " + intent.getStringExtra("key"));
		return Robolectric.buildActivity(UpayActivity.class, intent).setup().get();
	}
}
