/*
 * Two integer identifiers for layout resources, held as compile-time constants.
 */
package com.galriria.billing;

public final class LayoutIds {
	public static final int layoutAo=2130903041;
	public static final int layoutAn=2130903040;
}
