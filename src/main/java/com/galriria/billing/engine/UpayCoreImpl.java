/*
 * Implements the core. On construction it reads the engine list once into a map from key to class
 * name and starts UpayService. On pay it builds the trade, creates the engine named by the button
 * key by reflection, and hands it the trade with a single command. Results reach the app as a
 * broadcast scoped to the package; trade updates and events only go to the log.
 */
package com.galriria.billing.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galriria.billing.UpayActivity;
import com.galriria.billing.UpayConstant;
import com.galriria.billing.UpayCore;
import com.galriria.billing.UpayService;
import com.galriria.billing.bean.Cmd;
import com.galriria.billing.bean.Plan;
import com.galriria.billing.bean.Trade;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UpayCoreImpl extends UpayCore {
	private static final String TAG = "UpayCore";

	public UpayActivity confirm_UI;
	final Context context;
	/** Engine key to engine class name. */
	final Map<String, String> engines = new HashMap<String, String>();

	public UpayCoreImpl(Context context) {
		this.context = context;
		try {
			// A malformed list fails the whole core, since every later pay depends on this map;
			// each entry needs "key" and "class".
			JSONArray list = new JSONArray(new PackageData().getEnginesJson());
			for (int i = 0; i < list.length(); i++) {
				engines.put(list.getJSONObject(i).getString("key"), list.getJSONObject(i).getString("class"));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// Runs on every construction, so a new core built after onDestory starts the service
		// again.
		context.startService(new Intent(context, UpayService.class));
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public Plan getPlan(String appKey) {
		return new Plan(appKey);
	}

	@Override
	public Trade pay(Activity activity, String appKey, String goodsKey, long uid, String btKey, String cmdKey) {
		Trade trade = new Trade(appKey, goodsKey, uid);
		CommonEngine engine;
		try {
			// An unlisted key gives null from the map, so Class.forName throws. A listed class
			// that is missing from the build fails the same way, and both surface as
			// IllegalArgumentException. The class needs an accessible constructor with no
			// arguments.
			engine = (CommonEngine) Class.forName(engines.get(btKey)).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("no engine for " + btKey, e);
		}
		// Set before pay, because the engine reaches the Activity and the core only through these
		// fields.
		engine.activity_context = activity;
		engine.core = this;
		// pay runs on the caller's thread, and the trade is returned only after it returns.
		engine.pay(trade, Collections.singletonList(new Cmd(cmdKey)));
		return trade;
	}

	@Override
	public void paymentCompleted(Trade trade, int result) {
		Intent intent = new Intent(UpayConstant.ACTION_PAYMENT_RESULT);
		// Scoped to this app's package, so only its receivers see the result.
		intent.setPackage(context.getPackageName());
		intent.putExtra("trade_id", trade.id);
		intent.putExtra("goods_key", trade.goodsKey);
		intent.putExtra("price", trade.price);
		intent.putExtra("result", result);
		context.sendBroadcast(intent);
	}

	@Override
	public void tradeUpdated(Trade trade, String cmdKey, int status, int result) {
		Log.i(TAG, "trade " + trade.id + " cmd=" + cmdKey + " status=" + status + " result=" + result + " price=" + trade.price);
	}

	@Override
	public void logEvent(String appKey, String event, String json) {
		Log.i(TAG, appKey + " " + event + " " + json);
	}

	@Override
	public void onDestory() {
		// Clears only the shared instance; the next getInstance builds a fresh core.
		instance = null;
	}
}
