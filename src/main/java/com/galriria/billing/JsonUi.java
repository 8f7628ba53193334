/*
 * Turns a nested JSON description into a live view tree by reflection, recursing into "children"
 * so each child is built and added before its parent is returned. Every view with a "name" goes
 * into the views map, which UpayActivity.findView reads, and the UpayActivityExt hooks get the
 * first say on text and backgrounds. The result code kept here is what UpayActivity.processFinish
 * passes to setResult.
 */
package com.galriria.billing;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the views of a UpayActivity from its UI JSON, one object a view: "type" (a class of
 * android.widget), "name", "text", "background" (a drawable name), "orientation", "visible" and
 * "children". Keeps the named views.
 */
public class JsonUi {
	final UpayActivity activity;
	final UpayActivityExt ext;
	final Map<String, View> views = new HashMap<String, View>();
	int resultCode = Activity.RESULT_OK;

	JsonUi(UpayActivity activity, UpayActivityExt ext) {
		this.activity = activity;
		this.ext = ext;
	}

	/**
	 * Needs a widget class with a public constructor taking only a Context; an unknown type or a
	 * wrong cast throws, and onCreate wraps that. When a name repeats, the view built last wins,
	 * since a later put replaces the earlier entry.
	 */
	View createView(JSONObject json) throws Exception {
		View view = (View) Class.forName("android.widget." + json.getString("type"))
				.getConstructor(Context.class).newInstance(activity);
		if (json.has("name")) {
			views.put(json.getString("name"), view);
		}
		String text = json.optString("text", null);
		// The hook is asked first, and the text is set here only when it returns false. A "text"
		// on a view that is not a TextView throws a ClassCastException.
		if (text != null && !ext.setTextViewText((TextView) view, text)) {
			((TextView) view).setText(text);
		}
		if (json.has("background")) {
			Drawable background = ext.getDrawable(activity, json.getString("background"));
			// A null from the hook, which is the default, leaves the widget's own background in
			// place.
			if (background != null) {
				view.setBackground(background);
			}
		}
		// Only "vertical" changes anything; any other value keeps the orientation the widget
		// starts with.
		if ("vertical".equals(json.optString("orientation"))) {
			((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
		}
		if (!json.optBoolean("visible", true)) {
			view.setVisibility(View.GONE);
		}
		JSONArray children = json.optJSONArray("children");
		for (int i = 0; children != null && i < children.length(); i++) {
			((ViewGroup) view).addView(createView(children.getJSONObject(i)));
		}
		return view;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
