/*
 * Integer result codes: zero means success, negative values name failure causes such as no network
 * (-3) or time-out (-6), and the positive 1 and 2 report initialisation progress rather than
 * errors.
 */
package com.cmcc.aoe.data;

public class AOEError {
    public static final int AOE_ERROR_NONE = 0;
    public static final int AOE_ERROR = -1;
    public static final int AOE_ERROR_NOT_SUPPORT = -2;
    public static final int AOE_ERROR_NO_NETWORK = -3;
    public static final int AOE_SERVICE_BIND_FAIL = -4;
    public static final int AOE_ERROR_POST_OVERFLOW = -5;
    public static final int AOE_ERROR_TIME_OUT = -6;
    public static final int AOE_ERROR_POST_TOO_LONG = -7;//请求中payload过长
    public static final int AOE_ERROR_NOT_INIT = -8;//aoe未初始化

    public static final int AOE_INITALIZING = 1;
    public static final int AOE_INITALIZED = 2;
}
