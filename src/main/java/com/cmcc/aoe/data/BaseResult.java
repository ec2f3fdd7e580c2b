/*
 * Minimal result holder pairing a numeric code with a message.
 */
package com.cmcc.aoe.data;

public class BaseResult {
    public int code;
    public String message;
}
