/*
 * Nine integer view identifiers, held as compile-time constants. Their values run without gaps
 * from 2130099648 (viewAh) to 2130099656 (viewAm), but they are declared in a different order.
 */
package com.galriria.billing;

public final class ViewIds {
  public static final int button1=2131099654;
  public static final int viewAi=2131099653;
  public static final int viewAm=2131099656;
  public static final int viewAl=2131099655;
  public static final int viewAk=2131099652;
  public static final int background=2131099649;
  public static final int viewAj=2131099650;
  public static final int viewAh=2131099648;
  public static final int viewAg=2131099651;
}
