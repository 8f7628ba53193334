/*
 * The base of payment engines. The core creates an engine, sets the calling Activity and itself
 * into the two fields, then calls pay with the trade and its commands. getOp, hasCustomConfirmUi
 * and isAvailable describe an engine without paying.
 */
package com.galriria.billing.engine;

import android.app.Activity;

import com.galriria.billing.UpayCore;
import com.galriria.billing.bean.Cmd;
import com.galriria.billing.bean.Op;
import com.galriria.billing.bean.Trade;

import java.util.List;

/**
 * A payment engine; the core makes it from its class name in PackageData's engine list.
 */
public abstract class CommonEngine {
	/** The app's Activity that asked to pay. */
	protected Activity activity_context;
	protected UpayCore core;

	public abstract Op getOp();
	public abstract boolean hasCustomConfirmUi();
	public abstract boolean isAvailable(Op op, boolean japan, boolean conn, boolean nomocom, boolean freebet);
	public abstract void pay(Trade trade, List<Cmd> list);
}
