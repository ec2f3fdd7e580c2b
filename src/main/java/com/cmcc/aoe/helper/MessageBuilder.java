package com.cmcc.aoe.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmcc.aoe.data.AppRequest;
import com.cmcc.aoe.data.BaseResult;
import com.cmcc.aoe.data.AppInfo;
import com.cmcc.aoe.data.MessageBundle;
import com.cmcc.aoe.data.RegisterInfo;

import java.util.List;

/**
 * Bodies of the push service's HTTP uploads, as JSON; answers are {"code":200,"message":"..."}.
 */
class MessageBuilder {

	/**
	 * tags.tag is sent under the key "action".
	 */
	static String createSetTagsMessage(MessageBundle tags) {
		JSONObject json = new JSONObject();
		json.put("appid", tags.id);
		json.put("action", tags.tag);
		json.put("tags", tags.items);
		return json.toJSONString();
	}

	static String createUAInfoMessage(AppRequest ua) {
		JSONObject json = new JSONObject();
		json.put("appid", ua.appId);
		json.put("appkey", ua.appKey);
		json.put("imsi", ua.imsi);
		json.put("deviceid", ua.deviceId);
		json.put("ua", ua.content);
		json.put("extra", ua.extra);
		json.put("pending", ua.pending);
		return json.toJSONString();
	}

	/**
	 * Each element of apps must be an AppInfo or the cast throws. An empty list gives "apps":[].
	 */
	static String createInstalledAppInfoMessage(List apps, RegisterInfo request) {
		JSONArray list = new JSONArray();
		for (int i = 0; i < apps.size(); i++) {
			AppInfo app = (AppInfo) apps.get(i);
			JSONObject item = new JSONObject();
			item.put("package", app.packageName);
			item.put("label", app.appName);
			item.put("version", app.versionName);
			list.add(item);
		}
		JSONObject json = new JSONObject();
		json.put("name", request.name);
		json.put("value", request.value);
		json.put("description", request.description);
		json.put("apps", list);
		return json.toJSONString();
	}

	// Never null: a body that is not such JSON gives code -1.
	static BaseResult parseHttpResponse(String response) {
		BaseResult result = new BaseResult();
		try {
			JSONObject json = JSON.parseObject(response);
			// getIntValue gives 0 when "code" is missing, so only a parse failure yields -1.
			result.code = json.getIntValue("code");
			result.message = json.getString("message");
		} catch (RuntimeException e) {
			result.code = -1;
			// The raw body is kept as the message so it can still be logged.
			result.message = response;
		}
		return result;
	}
}
