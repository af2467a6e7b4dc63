/*
 * Integer template IDs for the web view: 1 to 6 are landscape styles, and 7 to 12 are the same
 * styles in portrait, each portrait value being its landscape value plus six.
 */
package com.galridex.noco;

/** 다양한 템플릿을 위한 상수 제공 클래스이다. */
public class GMTTemplate {
    public static final int LANDSCAPE_NAVI = 1;
    public static final int LANDSCAPE_SIMPLE = 2;
    public static final int LANDSCAPE_WEB = 3;
    public static final int LANDSCAPE_BOTTOM_NO_TODAY = 4;
    public static final int LANDSCAPE_BOTTOM_CLOSE = 5;
    /**
     * openTerms uses this when its isLandscape flag is true, and PORTRAIT_NONE otherwise.
     */
    public static final int LANDSCAPE_NONE = 6;

    public static final int PORTRAIT_NAVI = 7;
    public static final int PORTRAIT_SIMPLE = 8;
    public static final int PORTRAIT_WEB = 9;
    public static final int PORTRAIT_BOTTOM_NO_TODAY = 10;
    public static final int PORTRAIT_BOTTOM_CLOSE = 11;
    public static final int PORTRAIT_NONE = 12;
}
