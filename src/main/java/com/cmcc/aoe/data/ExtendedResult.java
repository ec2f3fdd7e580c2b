/*
 * Adds endpoint and protocol strings to the inherited code and message.
 */
package com.cmcc.aoe.data;

public class ExtendedResult extends BaseResult {
    public String endpoint;
    public String protocol;
}
