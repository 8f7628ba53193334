/*
 * Finds the cached UI files of one app key under the shared cache folder.
 */
package com.galriria.billing.bean;

import com.galriria.billing.UpayConstant;

/**
 * The plan of one app key.
 */
public class Plan {
	final String appKey;

	public Plan(String appKey) {
		this.appKey = appKey;
	}

	/** Where a downloaded UI that overrides the asset of that key would be. */
	public String getLocalResourcePath(String key) {
		// For app key app9 and key upay_vtccard_ui, this gives the cache folder plus
		// app9/upay_vtccard_ui.json.
		return UpayConstant.RESOURCE_CACHE_PATH + appKey + "/" + key + ".json";
	}
}
