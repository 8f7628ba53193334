/*
 * Holds one payment's identity and price, with a fresh random id and a first sub-trade for the
 * goods.
 */
package com.galriria.billing.bean;

import com.galriria.billing.utils.Json;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One payment.
 */
public class Trade {
	/**
	 * A UUID's 36 characters minus its four dashes, which leaves 32 hex digits.
	 */
	public final String id = UUID.randomUUID().toString().replace("-", "");
	public final String appKey;
	public final String goodsKey;
	public final long uid;
	public int price = 0;
	public final List<Json> subTrades = new ArrayList<Json>();

	public Trade(String appKey, String goodsKey, long uid) {
		this.appKey = appKey;
		this.goodsKey = goodsKey;
		this.uid = uid;
		// This records the price as it is now, which is 0. Whatever updates price later must
		// update this entry too; the test expects both values to match.
		subTrades.add(Json.createObject("goods_key", goodsKey, "price", price));
	}
}
