/*
 * Integer identifiers for drawable resources, held as compile-time constants. The 55 values run
 * from 2130837504 to 2130837558 with no gaps and no repeats, so each name maps to exactly one
 * distinct identifier. Declaration order does not follow numeric order, and the letter suffixes
 * skip some letters, so a name cannot be used to work out its value or its neighbours.
 */
package com.galriria.billing;

public final class DrawableIds {
  /**
   * The upper-case series runs from drawableUpperA at 2130837528 up to drawableUpperZ at
   * 2130837553, one value per letter; it is declared in reverse.
   */
  public static final int drawableUpperZ=2130837553;
  public static final int drawableUpperY=2130837552;
  public static final int drawableUpperX=2130837551;
  public static final int drawableUpperW=2130837550;
  public static final int drawableUpperV=2130837549;
  public static final int drawableUpperU=2130837548;
  public static final int drawableUpperT=2130837547;
  public static final int drawableUpperS=2130837546;
  public static final int drawableUpperR=2130837545;
  public static final int drawableUpperQ=2130837544;
  public static final int drawableUpperP=2130837543;
  public static final int drawableUpperO=2130837542;
  public static final int drawableUpperN=2130837541;
  public static final int drawableUpperM=2130837540;
  public static final int drawableUpperL=2130837539;
  public static final int drawableUpperK=2130837538;
  public static final int drawableUpperJ=2130837537;
  public static final int drawableUpperI=2130837536;
  
  public static final int drawableUpperH=2130837535;
  public static final int drawableUpperG=2130837534;
  public static final int drawableUpperF=2130837533;
  public static final int drawableUpperE=2130837532;
  public static final int drawableUpperD=2130837531;
  public static final int drawableUpperC=2130837530;
  public static final int drawableUpperB=2130837529;
  public static final int drawableUpperA=2130837528;

  /**
   * The lower-case names from drawableQ to drawableZ take 2130837518 to 2130837527, just below
   * drawableUpperA.
   */
  public static final int drawableZ=2130837527;
  
  public static final int drawableY=2130837526;
  public static final int drawableX=2130837525;
  public static final int drawableW=2130837524;
  public static final int drawableV=2130837523;
  public static final int drawableU=2130837522;
  public static final int drawableT=2130837521;
  public static final int drawableS=2130837520;
  public static final int drawableR=2130837519;
  public static final int drawableQ=2130837518;
  
  /**
   * input holds 2130837516, between drawableL and drawableO, even though it is declared before
   * drawableO.
   */
  public static final int input=2130837516;
  public static final int drawableO=2130837517;
  public static final int drawableN=2130837515;
  public static final int drawableL=2130837514;
  
  public static final int drawableK=2130837513;
  public static final int drawableJ=2130837512;
  public static final int drawableH=2130837511;
  public static final int drawableG=2130837510;
  public static final int drawableF=2130837509;
  public static final int drawableE=2130837508;
  public static final int drawableD=2130837507;
  public static final int drawableC=2130837506;
  public static final int drawableB=2130837505;
  public static final int drawableA=2130837504;
  
  /**
   * These five names continue after drawableUpperZ at 2130837554 through 2130837558; there is no
   * drawableAc, yet the values stay contiguous.
   */
  public static final int drawableAa=2130837554;
  public static final int drawableAb=2130837555;
  
  public static final int drawableAd=2130837556;
  
  public static final int drawableAe=2130837557;
  public static final int drawableAf=2130837558;
}
