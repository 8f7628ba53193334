/*
 * A value holder for one command key, passed to an engine's pay.
 */
package com.galriria.billing.bean;

/**
 * A payment command; its key picks the card screen of the engine.
 */
public class Cmd {
	public final String key;

	public Cmd(String key) {
		this.key = key;
	}
}
