/*
 * Wraps one parsed JSON value, an object or an array, and reads it by dotted paths with bracketed
 * indexes such as data.list[0]. A map or JSON value is taken as it is; other input, such as a
 * Message's result entry or any object's text, is trimmed by trimErr and then parsed by init.
 * getObject turns a path into a list of key and index steps and walks them, and the typed getters,
 * getFX and the conversion methods all go through it. Mutators either edit the held value in place
 * or build a new array and swap it in, and several do nothing in the mode they don't support.
 */
package com.solvetix.bean;

import android.os.Message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds either a JSONObject or a JSONArray; isJson says which field is in use, and the other stays
 * null. Serialized, it is written as its JSON text.
 */
public class FXJson implements Serializable {

	/**
	 * Both fields are transient: writeObject saves the held value as text and readObject rebuilds
	 * it, so neither goes through default serialization.
	 */
	private transient JSONObject dataObj;
	private transient JSONArray dataArr;
	/**
	 * The only field that default serialization writes; readObject needs it restored first to know
	 * which field the reparsed text belongs to.
	 */
	private boolean isJson;

	/**
	 * 初始化,构造一个FXJson对象
	 */
	public FXJson() {
		this.dataObj = new JSONObject();
		this.isJson = true;
	}
	
	/**
	 * 初始化,构造一个FXJson对象
	 * @param data 原始数据
	 */
	public FXJson(Object data) {
		//如果是JSON对象
		if (data instanceof JSONObject) {
			this.dataObj = (JSONObject)data;
			this.isJson = true;
			
		//如果是JSON数组
		}else if (data instanceof JSONArray) {
			this.dataArr = (JSONArray)data;
			this.isJson = false;
			
		//如果是 HashMap<String,Object> 封装它
		}else if (data instanceof Map) {
			this.dataObj = new JSONObject((Map<?,?>)data);
			this.isJson = true;
		}else {

			String val = null;
			//如果是Message对象
			if (data instanceof Message) {
				// For a Message, only the "result" entry of its data Bundle is used, and its text
				// goes through trimErr like any other input.
				val = trimErr(((Message) data).getData().get("result").toString());
				
			}else {
				val = trimErr(data.toString());
			}
			//如果结果是JSON对象
			if ("".equals(val.replaceAll("(?s)^ *\\{.*\\} *$", ""))) {
				this.dataObj = (JSONObject)init(val);
				this.isJson = true;
			}else if ("".equals(val.replaceAll("(?s)^ *\\[.*\\] *$", ""))) {
				this.dataArr = (JSONArray)init(val);
				this.isJson = false;
			}
		}
	}
	
	/**
	 * 获取该FXJson的数据
	 * @return Object
	 */
	private Object data() {
		// Used to unwrap a nested FXJson, so add, put, addAll and addFirst store the inner JSON
		// value rather than the wrapper.
		return this.isJson ? this.dataObj : this.dataArr;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Default fields go first and the JSON text after; readObject must read them back in this
		// same order.
		out.defaultWriteObject();
		out.writeObject(this.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// isJson has already been restored by defaultReadObject, so the reparsed text is cast to
		// the type it names.
		Object data = init((String) in.readObject());
		this.dataObj = this.isJson ? (JSONObject) data : null;
		this.dataArr = this.isJson ? null : (JSONArray) data;
	}

	/**
	 * 据原始字符串,初始化一个对象或数组
	 * @param val 原始字符串
	 * @return JSONObject or JSONArray
	 */
	public static Object init(String val) {
		try {
			// Bracketed text that fails to parse gives an empty JSONArray; any other failure, or text
			// that is neither object nor array, an empty JSONObject.
			if ("".equals(val.replaceAll("(?s)^ *\\{.*\\} *$", ""))) {
				return new JSONObject(val);
			}else if ("".equals(val.replaceAll("(?s)^ *\\[.*\\] *$", ""))) {
				try {
					return new JSONArray(val);
				} catch (Exception e) {
					return new JSONArray();
				}
			}
		} catch (Exception e) {}
		return new JSONObject();
	}

	/**
	 * 去除没用的字符,方便解析
	 */
	public static String trimErr(String val) {
		// Null or blank text is treated as an empty object.
		if (val == null || val.trim().equals("")) {
			val = "{}";
		}
		int objectStart = val.indexOf("{");
		int arrayStart = val.indexOf("[");
		// Whichever opener comes first decides the mode; e.g. cb([1,2]); has no { and is cut to
		// [1,2], while x {\"a\":[1]} y has { before [ and is cut to {\"a\":[1]}.
		if (arrayStart != -1 && (objectStart==-1 || objectStart >= arrayStart)) {
			val = val.replaceFirst("^[^\\[]+", "");
			val = val.replaceFirst("[^\\]]+$", "");
		}else {
			val = val.replaceFirst("^[^\\{]+", "");
			val = val.replaceFirst("[^\\}]+$", "");
		}
		return val;
	}

	/**
	 * 向该对象或数组添加一项,仅数组有效
	 */
	public void add(Object val) {
		// Only arrays take items; in object mode the call does nothing.
		if (!this.isJson) {
			if (!(val instanceof FXJson)) {
				this.dataArr.put(val);
			}else {
				this.dataArr.put(((FXJson) val).data());
			}
		}
	}

	/**
	 * 向该对象或数组批量添加数据
	 */
	public void addAll(Object obj) {
		Object data = obj;
		// A FXJson is unwrapped and a Map is turned into a JSONObject; a value of any other type
		// that isn't a JSON object or array matches neither branch below and is ignored.
		if (obj instanceof FXJson) {
			data = ((FXJson)obj).data();
		}else 	if (obj instanceof Map) {
			data = new JSONObject((Map<?,?>)obj);
		}

		// An exception ends the copy early, but items already copied stay.
		try {
			if (this.isJson) {
				if (data instanceof JSONObject) {
					JSONObject json = (JSONObject)data;
					for (Iterator<?> i = json.keys(); i.hasNext(); ) {
						String _key = i.next().toString();
						this.dataObj.put(_key, json.get(_key));
					}

				}else 	if (data instanceof JSONArray) {
					JSONArray arr = (JSONArray)data;
					for (int i = 0; i < arr.length(); i++) {
						// Array items go in under their index as keys; e.g. [\"a\",\"b\"] adds
						// \"0\":\"a\" and \"1\":\"b\" and overwrites existing keys with those
						// names.
						this.dataObj.put(String.valueOf(i), arr.get(i));
					}
				}
			} else {
				if (data instanceof JSONObject) {
					JSONObject json = (JSONObject)data;
					// Keys are dropped, and the values are appended in the object's key iteration
					// order.
					for (Iterator<?> i = json.keys(); i.hasNext(); ) {
						String _key = i.next().toString();
						this.dataArr.put(json.get(_key));
					}

				} else 	if (data instanceof JSONArray) {
					JSONArray arr = (JSONArray)data;
					for (int i = 0; i < arr.length(); i++) {
						this.dataArr.put(arr.get(i));
					}
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * 向数组的首位添加一项,仅数组有效
	 */
	public void addFirst(Object val) {
		try {
			// Builds a fresh array with val first and the old items after, then swaps it in; a
			// JSONArray fetched earlier through toJSONArray still holds the old contents.
			if (!this.isJson) {
				JSONArray arr = new JSONArray();
				if (!(val instanceof FXJson)) {
					arr.put(val);
				}else {
					arr.put(((FXJson) val).data());
				}
				for (int i = 0; i < this.dataArr.length(); i++) {
					arr.put(this.dataArr.get(i));
				}
				this.dataArr = arr;
			}
		} catch (Exception e) {}
	}

	/**
	 * 获取布尔值类型数据
	 * @param _jpath 如json.data.list[0]
	 * @return boolean
	 */
	public boolean getBoolean(String _jpath) {
		Object data = getObject(_jpath);
		// True only when the value's text is exactly 1, so a JSON true, whose text is "true",
		// gives false.
		return data != null && "1".equals(data.toString());
	}

	/**
	 * 获取双精度浮点型数据
	 * @param _jpath 如json.data.list[0]
	 * @return Double
	 */
	public Double getDouble(String _jpath) {
		Object data = this.getObject(_jpath);
		// A missing or null value gives 0; text that isn't a number makes Double.valueOf throw
		// NumberFormatException, which nothing here catches.
		return data == null ? 0d : Double.valueOf(data.toString());
	}

	/**
	 * 返回该对象或数组中的一项
	 * @param _jpath 如json.data.list[0]
	 * @return FXJson
	 */
	public FXJson getFX(String _jpath) {
		Object data = getObject(_jpath);
		// The value is reparsed from its text into a new FXJson, so changes to the result don't
		// reach this one; a missing value gives an empty object.
		return new FXJson(data  == null ? "{}" :  data.toString());
	}

	/**
	 * 返回该路径下数组的各项
	 * @param _jpath 如json.data.list[0]
	 * @return List<FXJson>
	 */
	public List<FXJson> getFXList(String _jpath) {
		List<FXJson> FXJsonList = new ArrayList<FXJson>();
		// The path must lead to an array or to nothing, because the cast sits outside the try; a
		// missing path gives null and so an empty list.
		JSONArray arr = (JSONArray)getObject(_jpath);
		try {
			if (arr != null && arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					FXJsonList.add(new FXJson(arr.get(i).toString()));
				}
			}
		} catch (Exception e) {}
		return FXJsonList;
	}

	/**
	 * 获取单精度浮点型数据
	 * @param _jpath 如json.data.list[0]
	 * @return Float
	 */
	public Float getFloat(String _jpath) {
		Object data = this.getObject(_jpath);
		return data == null ? 0f : Float.valueOf(data.toString());
	}

	/**
	 * 获取整型数据
	 * @param _jpath 如json.data.list[0]
	 * @return Integer
	 */
	public Integer getInt(String _jpath) {
		Object data = this.getObject(_jpath);
		// Only a missing value falls back to 0; e.g. a stored 2.5 makes Integer.valueOf throw
		// NumberFormatException.
		return data == null ? 0 : Integer.valueOf(data.toString());
	}

	/**
	 * 获取JSON数组对象
	 * @param _jpath 如json.data.list[0]
	 * @return JSONArray
	 */
	public JSONArray getJSONArray(String _jpath) {
		// A missing path gives null; otherwise this is the stored array itself, so edits to it
		// change this FXJson.
		return (JSONArray)this.getObject(_jpath);
	}

	/**
	 * 获取JSON对象
	 * @param _jpath 如json.data.list[0]
	 * @return JSONObject
	 */
	public JSONObject getJSONObject(String _jpath) {
		return (JSONObject)this.getObject(_jpath);
	}

	/**
	 * 获取数据长度,当该FXJson为JSONArray类型时有效
	 * @return Integer
	 */
	public Integer getLength() {
		// Object mode reports 0, whatever its key count.
		return !this.isJson ? this.dataArr.length() : 0;
	}

	/**
	 * 获取长整型数据
	 * @param _jpath 如json.data.list[0]
	 * @return Long
	 */
	public Long getLong(String _jpath) {
		Object data = this.getObject(_jpath);
		return data == null ? 0l : Long.valueOf(data.toString());
	}

	/**
	 * 按路径获取数据,空值或解析失败时返回null
	 * @param _jpath 如json.data.list[0]
	 * @return Object
	 */
	public Object getObject(String _jpath) {
		try {
			Object data = this.isJson ? this.dataObj : this.dataArr;

			// The path is rewritten into a JSON list of [key,"json"] and [index,"arr"] steps:
			// indexes first, then dotted keys, then the leading key, then the trailing comma is
			// dropped; e.g. data.list[0] becomes [["data","json"],["list","json"],[0,"arr"]].
			String _json = _jpath.replaceAll("\\[([0-9]+)\\]", "[$1,\"arr\"],");

			_json = _json.replaceAll("\\.([^\\.^\\[^,]+)", "[\"$1\",\"json\"],");
			_json = _json.replaceAll("^([^\\.^\\[^,]+)", "[\"$1\",\"json\"],");
			_json = _json.replaceAll(",+$", "");
			_json = "[" + _json + "]";

			JSONArray arr = new JSONArray(_json);
			// Each step casts the current value to the container its tag names; a missing key, an
			// out-of-range index or a wrong type throws, and the catch below turns that into null.
			for (int i=0; i < arr.length(); i++) {
				JSONArray _o = arr.getJSONArray(i);
				if ("json".equals(_o.getString(1))) {
					data = ((JSONObject)data).get(_o.getString(0));
				}else if ("arr".equals(_o.getString(1))) {
					data = ((JSONArray)data).get(_o.getInt(0));
				}
			}
			// JSON null prints as null, so it and blank strings are reported as missing, the same
			// as an absent path.
			if (data == null || "".equals(data.toString().trim()) || "null".equals(data.toString().trim())) {
				return null;
			}
			return data;
		} catch (Exception e) {}
		return null;
	}

	/**
	 * 获取文本型数据
	 * @param _jpath 如json.data.list[0]
	 * @return String
	 */
	public String getStr(String _jpath) {
		Object data = this.getObject(_jpath);
		// Missing, null and blank values all give an empty string.
		return data == null ? "" : data.toString();
	}

	/**
	 * 判断该FXJson是否在值列表中
	 * @param _jpath 如json.data.list[0]
	 * @return boolean
	 */
	public boolean isIn(String _jpath, Object value) {
		boolean isIn = false;
		try {
			// value is compared as text; a null value becomes "null", which getStr never returns,
			// so it never matches.
			String val = String.valueOf(value);
			// In array mode the path is applied to each element in turn; e.g. isIn("id", 5) checks
			// [0].id, then [1].id and so on, and stops at the first whose text is 5.
			if (!this.isJson) {
				for (int i = 0; i < this.dataArr.length(); i++) {
					if (val.equals(this.getStr("[" + i + "]." + _jpath))) {
						isIn = true;
						break;
					}
				}
			}else {
				isIn = val.equals(this.getStr(_jpath));
			}
		} catch (Exception e) {}
		return isIn;
	}

	/**
	 * 向该对象添加一项。仅当该FXJson值为JSONObject时有效
	 * @param key 键名
	 * @param val 键值
	 */
	public void put(String key, Object val) {
		try {
			// Only objects take keys, so in array mode nothing happens; a nested FXJson is stored
			// as its inner JSON value.
			if (this.isJson) {
				if (!(val instanceof FXJson)) {
					this.dataObj.put(key, val);
				}else {
					this.dataObj.put(key, ((FXJson) val).data());
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * 删除该FXJson中的某项数据
	 * @param key 该项的值
	 */
	public void remove(Object key) {
		if (this.isJson) {
			this.dataObj.remove(key.toString());
		}else {
			try {
				JSONArray arr = new JSONArray();
				for (int i = 0; i < this.dataArr.length(); i++) {
					// An Integer removes that one position; any other key removes every element
					// whose text equals the key's text, e.g. on ["a","b","a"] remove("a") leaves
					// ["b"], while remove(1) leaves ["a","a"].
					if (key instanceof Integer) {
						if (((Integer)key).intValue() != i) {
							arr.put(this.dataArr.get(i));
						}
					}else if (!this.dataArr.get(i).toString().equals(key.toString())) {
						arr.put(this.dataArr.get(i));
					}
				}
				// The filtered copy replaces the stored array, so arrays fetched before the call
				// keep the old items.
				this.dataArr = arr;
			} catch (Exception e) {}
		}
	}

	/**
	 * 移除该数组中指定的项
	 * @param _jpath 如json.data.list[0]
	 */
	public void remove(String _jpath, Object value) {
		if (!this.isJson) {
			try {
				JSONArray arr = new JSONArray();
				String val = String.valueOf(value);
				for (int i = 0; i < this.dataArr.length(); i++) {
					// Keeps each element whose value at the path differs from value's text, so
					// every match is dropped, not only the first.
					if (!val.equals(this.getStr("[" + i + "]." + _jpath))) {
						arr.put(this.dataArr.get(i));
					}
				}
				this.dataArr = arr;
			} catch (Exception e) {}
		}
	}

	/**
	 * 移除该数组中index之后的项
	 * @param index 位置
	 */
	public void removeAfter(int index) {
		if (!this.isJson) {
			try {
				JSONArray arr = new JSONArray();
				// Keeps only positions below index: removeAfter(2) on five items leaves items 0
				// and 1, and an index of 0 or less leaves an empty array.
				for (int i=0;i<this.dataArr.length() && i<index;i++) {
					arr.put(this.dataArr.get(i));
				}
				this.dataArr = arr;
			} catch (Exception e) {}
		}

	}

	/**
	 * 转为List<FXJson>
	 * @return List<FXJson>
	 */
	public List<FXJson> toFXList() {
		List<FXJson> FXJsonList = new ArrayList<FXJson>();
		if (this.isJson) {
			for (Iterator<?> i = this.dataObj.keys(); i.hasNext(); ) {
				String key = i.next().toString();
				// Values are reparsed from text, as getFX does; a blank or "null" value gives an
				// empty object.
				FXJsonList.add(this.getFX(key));
			}
		}else {
			for (int i = 0; i < this.dataArr.length(); i++) {
				FXJsonList.add(this.getFX("[" + i + "]"));
			}
		}
		return FXJsonList;
	}

	/**
	 * 转为HashMap<String,Object>
	 * @return HashMap<String,Object>
	 */
	public Map<String,Object> toHashMap() {
		Map<String,Object> hashMap = new HashMap<String,Object>();
		// Values come through getObject, so JSON null and blank strings become null entries and
		// nested containers are the stored ones; array mode keys each item by its index as text,
		// e.g. "0".
		if (this.isJson) {
			for (Iterator<?> i = this.dataObj.keys(); i.hasNext(); ) {
				String key = i.next().toString();
				hashMap.put(key, this.getObject(key));
			}
		}else {
			for (int i = 0; i < this.dataArr.length(); i++) {
				hashMap.put(String.valueOf(i), this.getObject("[" + i + "]"));
			}
		}
		return hashMap;
	}

	/**
	 * 转为JSONArray
	 * @return JSONArray
	 */
	public JSONArray toJSONArray() {
		if (!this.isJson) {
			// Returns the stored array itself, so edits made through it change this FXJson.
			return this.dataArr;
		}else {
			JSONArray arr = new JSONArray();
			// Object mode keeps only the values, in key iteration order.
			for (Iterator<?> i = this.dataObj.keys(); i.hasNext(); ) {
				String key = i.next().toString();
				arr.put(this.getObject(key));
			}
			return arr;
		}
	}

	/**
	 * 转为JSONObject
	 * @return JSONObject
	 */
	public JSONObject toJSONObject() {
		JSONObject json;
		if (this.isJson) {
			// Returns the stored object itself; array mode instead builds a new object keyed "0",
			// "1" and so on.
			return this.dataObj;
		}else {
			Map<String,Object> map = new HashMap<String,Object>();
			for (int i = 0; i < this.dataArr.length(); i++) {
				map.put(String.valueOf(i), this.getObject("[" + i + "]"));
			}
			json = new JSONObject(map);
		}
		return json;
	}

	/**
	 * 转为Map
	 * @return Map
	 */
	public Map<String,Object> toMap() {
		Map<String,Object> map = new HashMap<String,Object>();
		// Builds the same map as toHashMap, by the same steps.
		if (this.isJson) {
			for (Iterator<?> i = this.dataObj.keys(); i.hasNext(); ) {
				String key = i.next().toString();
				map.put(key, this.getObject(key));
			}
		}else {
			for (int i = 0; i < this.dataArr.length(); i++) {
				map.put(String.valueOf(i), this.getObject("[" + i + "]"));
			}
		}
		return map;
	}

	/**
	 * 取得字符串形式的原始数据
	 */
	@Override
	public String toString() {
		// writeObject saves this text, so what it prints is exactly what deserialization reparses.
		return this.isJson ? this.dataObj.toString() : this.dataArr.toString();
	}
	
	
}
