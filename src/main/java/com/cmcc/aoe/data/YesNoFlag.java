/*
 * Pairs push-state data for one app with a helper mapping "YES"/"NO" text to 1/0.
 */
package com.cmcc.aoe.data;

public class YesNoFlag {
    public static int YES_VALUE = 1;
    public static int NO_VALUE = 0;

    public static String YES_TEXT = "YES";
    public static String NO_TEXT = "NO";

    public int pushState;
    public String appId;
    public String packageName;
    public int pushStateFlag = NO_VALUE;

    public static int toFlagValue(String str) {
        // Exact, case-sensitive match: "yes" or "NO" both give 0, and null throws.
        return str.equals(YES_TEXT) ? YES_VALUE : NO_VALUE;
    }
}
