/*
 * Four integer identifiers for dimension resources, held as compile-time constants.
 */
package com.galriria.billing;

public final class DimenIds {
  public static final int dimenBe=2131034114;
  public static final int dimenBd=2131034113;
  public static final int dimenBc=2131034115;
  public static final int dimenBb=2131034112;
}
