/*
 * Plain record of a name, value, description and integer count.
 */
package com.cmcc.aoe.data;

public class RegisterInfo {
    public String name;
    public String value;
    public String description;
    public int count;
}
