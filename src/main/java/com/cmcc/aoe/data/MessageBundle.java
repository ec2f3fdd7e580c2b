/*
 * Serializable record; items starts null and its elements must also be serializable.
 */
package com.cmcc.aoe.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageBundle implements Serializable{
    public String id;
    public String tag;
    public String name;
    public ArrayList items;
}
