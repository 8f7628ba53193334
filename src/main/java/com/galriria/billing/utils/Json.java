/*
 * A thin wrapper over org.json's JSONObject that turns its checked exceptions into defaults or
 * unchecked exceptions.
 */
package com.galriria.billing.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object.
 */
public class Json {
	final JSONObject object;

	Json(JSONObject object) {
		this.object = object;
	}

	public static Json createObject(Object... keysAndValues) {
		Json json = new Json(new JSONObject());
		// Takes key-value pairs, and an odd trailing key is dropped: ("a", 1, "b") gives {"a":1}.
		// Each key must be a String, or the cast throws.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			json.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return json;
	}

	/** Text that is no JSON object gives an empty one. */
	public static Json parse(String text) {
		try {
			return new Json(new JSONObject(text));
		} catch (JSONException e) {
			return new Json(new JSONObject());
		}
	}

	public JSONObject asObject() {
		return object;
	}

	/** 0 when missing. */
	public int getInt(String key) {
		return object.optInt(key);
	}

	public Json put(String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			// org.json rejects values such as non-finite numbers with a checked exception; this
			// rethrows it unchecked.
			throw new IllegalArgumentException(e);
		}
		return this;
	}
}
