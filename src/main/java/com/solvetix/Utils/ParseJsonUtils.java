package com.solvetix.Utils;

import com.alibaba.fastjson.JSON;
import com.solvetix.bean.NewsPage;
import com.solvetix.bean.RecommendBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonUtils {

	/**
	 * 解析信息列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<NewsPage> parseNewsList(String json) {
		List<NewsPage> list = new ArrayList<NewsPage>();
		try {
			JSONObject responseObject = new JSONObject(json);
			// A missing "data" or "list" throws JSONException, and the list stays empty.
			JSONObject dataObject = responseObject.getJSONObject("data");
			JSONArray list2 = dataObject.getJSONArray("list");
			// fastjson maps each array element onto NewsPage by field name.
			list = JSON.parseArray(list2.toString(), NewsPage.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 *
	 * 推荐应用解析
	 * 
	 * @param json
	 * @return
	 */
	public static List<RecommendBean> parseRecommendList(String json) {
		List<RecommendBean> list = new ArrayList<RecommendBean>();
		try {
			JSONObject responseObject = new JSONObject(json);
			// Same shape as parseNewsList, but the list sits under "b" then "bk"; a missing key
			// gives an empty list.
			JSONObject dataObject = responseObject.getJSONObject("b");
			JSONArray list2 = dataObject.getJSONArray("bk");
			list = JSON.parseArray(list2.toString(), RecommendBean.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
