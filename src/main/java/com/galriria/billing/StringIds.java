/*
 * Integer identifiers for string resources, held as compile-time constants. The 38 values run from
 * 2130968576 to 2130968613 with no gaps, so every name has its own identifier.
 */
package com.galriria.billing;

public final class StringIds {
  /**
   * stringUpperAa to stringUpperAz take 2130968587 to 2130968612 and are declared from highest to
   * lowest.
   */
  public static final int stringUpperAz=2130968612;
  public static final int stringUpperAy=2130968611;
  public static final int stringUpperAx=2130968610;
  public static final int stringUpperAw=2130968609;
  public static final int stringUpperAv=2130968608;
  public static final int stringUpperAu=2130968607;
  public static final int stringUpperAt=2130968606;
  public static final int stringUpperAs=2130968605;
  public static final int stringUpperAr=2130968604;
  public static final int stringUpperAq=2130968603;
  public static final int stringUpperAp=2130968602;
  public static final int stringUpperAo=2130968601;
  public static final int stringUpperAn=2130968600;
  public static final int stringUpperAm=2130968599;
  public static final int stringUpperAl=2130968598;
  public static final int stringUpperAk=2130968597;
  public static final int stringUpperAj=2130968596;
  public static final int stringUpperAi=2130968595;
  public static final int stringUpperAh=2130968594;
  public static final int stringUpperAg=2130968593;
  public static final int stringUpperAf=2130968592;
  public static final int stringUpperAe=2130968591;
  public static final int stringUpperAd=2130968590;
  public static final int stringUpperAc=2130968589;
  public static final int stringUpperAb=2130968588;
  public static final int stringUpperAa=2130968587;
  
  /**
   * stringAp to stringAz take 2130968576 to 2130968586, directly below stringUpperAa.
   */
  public static final int stringAz=2130968586;
  /**
   * stringBa holds the highest value, 2130968613, one above stringUpperAz, although it is declared
   * among the lower-case names.
   */
  public static final int stringBa=2130968613;
  public static final int stringAy=2130968585;
  public static final int stringAx=2130968584;
  public static final int stringAw=2130968583;
  public static final int stringAv=2130968582;
  public static final int stringAu=2130968581;
  public static final int stringAt=2130968580;
  public static final int stringAs=2130968579;
  public static final int stringAr=2130968578;
  public static final int stringAq=2130968577;
  public static final int stringAp=2130968576;
}
