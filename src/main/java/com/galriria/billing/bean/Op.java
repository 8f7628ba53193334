/*
 * The operator choice passed to engine availability checks; NONE is its only value.
 */
package com.galriria.billing.bean;

public enum Op {
	NONE
}
