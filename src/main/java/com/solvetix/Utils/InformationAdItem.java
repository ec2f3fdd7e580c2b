/*
 * Holds one ad entry and builds a list of them from a JSON array sent by the server. parseJson
 * fills only the URL and the package name, so crc32 and itemid stay null on parsed items.
 */
package com.solvetix.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are public and are also exposed through getters and setters.
 */
public class InformationAdItem implements Serializable {

    public String packagename;
    public String itemurl;
    public String crc32;
    public String itemid;

    /**
     * 解析来自服务器的广告列表json数组
     * 
     */
    public static List<InformationAdItem> parseJson(JSONArray adPageListArray) {
	List<InformationAdItem> cpList = new ArrayList<InformationAdItem>();
	try {
	    for (int i = 0; i < adPageListArray.length(); i++) {
		InformationAdItem content = new InformationAdItem();
		JSONObject adPageListObj = adPageListArray.getJSONObject(i);
		// JsonParseUtil.getString gives null for a missing key, so an absent "click" or "q" leaves
		// that field null instead of failing.
		content.setItemurl(JsonParseUtil.getString(adPageListObj, "click"));
		content.setPackagename(JsonParseUtil.getString(adPageListObj, "q"));
		cpList.add(content);
	    }

	} catch (JSONException e) {
	    // An element that is not an object ends the loop, but the entries parsed before it are
	    // still returned.
	    e.printStackTrace();
	}
	return cpList;
    }

    public String getCrc32() {
	return crc32;
    }

    public String getItemid() {
	return itemid;
    }

    public String getItemurl() {
	return itemurl;
    }

    public String getPackagename() {
	return packagename;
    }

    public void setCrc32(String crc32) {
	this.crc32 = crc32;
    }

    public void setItemid(String itemid) {
	this.itemid = itemid;
    }

    public void setItemurl(String itemurl) {
	this.itemurl = itemurl;
    }

    public void setPackagename(String packagename) {
	this.packagename = packagename;
    }

}
