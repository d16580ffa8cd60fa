/*
 * Collects request parameters as key to value-plus-sign-flag pairs and turns them into a JSON POST
 * body. Callers add values through the addParams overloads. getParamsPostJson then adds token and
 * timestamp and walks the keys in ascending order. It writes every value into a JSON object and
 * joins the sign-flagged scalar values with "&" into a string whose digest is stored under "sign".
 * The static getURLParams pair splits the query part of a URL into a map and shares no state with
 * any instance.
 */
package com.jk.module.library.http.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.storage.BaseDefaultPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @description: 网络请求参数
 */
public class HttpParam {
	
	/**
	 * Keyed by parameter name, so adding the same key twice keeps only the last value; a HashMap
	 * gives no order, which is why signing works on a sorted copy.
	 */
	private Map<String, BeanParamsValues> params = new HashMap<>();

	public Map<String, BeanParamsValues> getParams() {
		return params;
	}

	public void setParams(Map<String, BeanParamsValues> params) {
		this.params = params;
	}

	public void addParams(String key, String value) {
		// The value passes through Common.doNullStr before it is stored, and string values added
		// by this overload take part in the signature.
		params.put(key, new BeanParamsValues(Common.doNullStr(value), Boolean.TRUE));
	}

	public void addParams(String key, String value, boolean isSign) {
		params.put(key, new BeanParamsValues(Common.doNullStr(value), isSign));
	}

	/**
	 * Adds userId only when the stored id is non-empty, so without a stored id the request carries
	 * no userId key at all.
	 */
	public void addParamsUserId() {
		String userId = BaseDefaultPreferences.getUserId();
		if(!TextUtils.isEmpty(userId)){
			params.put("userId", new BeanParamsValues(userId, Boolean.TRUE));
		}
	}

	public void addParams(String key, int value) {
		params.put(key, new BeanParamsValues(value, Boolean.TRUE));
	}

	public void addParams(String key, long value) {
		params.put(key, new BeanParamsValues(value, Boolean.TRUE));
	}

	/**
	 * Arrays are stored with needSign false, and getParamsPostJson never appends JSONArray values
	 * to the signature string anyway.
	 */
	public void addParams(String key, JSONArray value) {
		params.put(key, new BeanParamsValues(value, Boolean.FALSE));
	}

	public void addParamsPage(int pageNum, int pageSize) {
		params.put("pageNum", new BeanParamsValues(pageNum, Boolean.TRUE));
		params.put("pageSize", new BeanParamsValues(pageSize, Boolean.TRUE));
	}

	public void addParamsPage(int pageNum) {
		// Uses a page size of 10.
		addParamsPage(pageNum, 10);
	}

	/**
	 * Concatenates every value in HashMap iteration order, with no separator and ignoring
	 * needSign, then strips all spaces; values "a b" and 3 give "ab3" or "3ab" depending on map
	 * order.
	 */
	public String getParamsValues() {
		StringBuilder sign = new StringBuilder();
		for (Map.Entry<String, BeanParamsValues> entry : params.entrySet()) {
			BeanParamsValues values = entry.getValue();
			sign.append(values.getValues());
		}
		return sign.toString().replaceAll(" +", "");
	}
	
	/**
	 * 对请求参数按照字典升序
	 * @return 排序后的参数
	 */
	private Map<String, BeanParamsValues> sortMapByKey() {
		if (params == null || params.isEmpty()) {
			params = new HashMap<>();
		}
		String token = BaseDefaultPreferences.getToken();
		// Token and timestamp are written into the shared params map itself, so they stay in this
		// object after the call and are refreshed on each later call.
		params.put("token", new BeanParamsValues(token, Boolean.TRUE));
		String timestamp = UtilTime.now("yyyyMMddHHmmss");
		params.put("timestamp", new BeanParamsValues(timestamp, Boolean.TRUE));
		// Keys are ordered by String.compareTo, that is by UTF-16 code units, so "pageNum" sorts
		// before "pageSize" and uppercase letters before lowercase.
		Map<String, BeanParamsValues> sort_map = new TreeMap<String, BeanParamsValues>(String::compareTo);
		sort_map.putAll(params);
		return sort_map;
	}

	/**
	 * json方式 post 请求参数
	 * @return json字符串
	 */
	public RequestBody getParamsPostJson() {
		Map<String, BeanParamsValues> sort_map = sortMapByKey();
		StringBuilder sign = new StringBuilder();
		JSONObject josn = new JSONObject();
		// Sign-flagged String, Integer, Long and Double values are appended with a trailing "&" in
		// key order; JSON arrays and objects go into the body only. Example: apiMethod "list",
		// token "t", timestamp "T" sort as apiMethod, timestamp, token, giving "list&T&t&".
		for (Map.Entry<String, BeanParamsValues> entry : sort_map.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue().getValues();
			if (value instanceof String) {
				String p = (String) value;
				p = TextUtils.isEmpty(p) ? "" : p;
				josn.put(key, p);
				if (entry.getValue().isNeedSign()) {
					sign.append(p);
					sign.append("&");
				}
			} else if (value instanceof Integer) {
				josn.put(key, value);
				if (entry.getValue().isNeedSign()) {
					sign.append(value);
					sign.append("&");
				}
			} else if(value instanceof Long){
				josn.put(key, value);
				if (entry.getValue().isNeedSign()) {
					sign.append(value);
					sign.append("&");
				}
			} else if(value instanceof Double){
				josn.put(key, value);
				if (entry.getValue().isNeedSign()) {
					sign.append(value);
					sign.append("&");
				}
			} else if (value instanceof JSONArray) {
				josn.put(key, value);
			} else if (value instanceof JSONObject) {
				josn.put(key, value);
			}
		}
		// Continuing the example, "jk&list&T&t&together" is the string handed to the digest
		// helper.
		String sing_api = "jk&" + sign.toString() + "together";
		// "sign" is added after the loop, so it is never part of its own input.
		josn.put("sign", HttpUtils.getStringMD5toUpperCase(sing_api));
		// 请求参数以 application/json; charset=utf-8 字符类型发送
		String contentType = "application/json; charset=utf-8";
		String tempJson = josn.toJSONString();
		NLog.d("http", "| 【传参】" + tempJson);
		return RequestBody.create(MediaType.parse(contentType), tempJson);

	}

	/**
	 * 解析出URL中的请求参数
	 * @param strUrl URL字符串
	 * @return 参数键值对
	 */
	public static Map<String, String> getURLParams(String strUrl) {
		// Returns an empty map rather than null when the URL has no query part.
		Map<String, String> mapRequest = new HashMap<>();
		String[] arrSplit;

		String strUrlParam = TruncateUrlPage(strUrl);
		if (strUrlParam == null) {
			return mapRequest;
		}
		// 每个键值为一组
		arrSplit = strUrlParam.split("[&]");
		for (String strSplit : arrSplit) {
			String[] arrSplitEqual = strSplit.split("[=]");

			// "a=1" maps a to 1, "a=1=2" keeps only "1", a bare "flag" maps to "", and empty
			// pieces such as those from "&&" are skipped.
			if (arrSplitEqual.length > 1) {
				mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
			} else {
				if (!TextUtils.equals(arrSplitEqual[0], "")) {
					mapRequest.put(arrSplitEqual[0], "");
				}
			}
		}
		return mapRequest;
	}

	/**
	 * 去掉url中的路径
	 */
	private static String TruncateUrlPage(String strURL) {
		String strAllParam;
		String[] arrSplit;
		strURL = strURL.trim();

		arrSplit = strURL.split("[?]");
		// Only the text between the first and second "?" is returned, so "p?a=1?b=2" yields "a=1".
		// A URL ending in "?" yields null because split drops trailing empty strings.
		if (strURL.length() > 1) {
			if (arrSplit.length > 1 && arrSplit[1] != null) {
				strAllParam = arrSplit[1];
				return strAllParam;
			}
		}
		return null;
	}

	/**
	 * 请求参数内容
	 */
	public static class BeanParamsValues {

		private Object values; // 值
		private boolean needSign; // 是否在底层自动获取签名中进行拼接

		BeanParamsValues(Object values, boolean needSign) {
			this.values = values;
			this.needSign = needSign;
		}

		public Object getValues() {
			return values;
		}

		/**
		 * Accepts only a String, replacing whatever type was stored before.
		 */
		public void setValues(String values) {
			this.values = values;
		}

		public boolean isNeedSign() {
			return needSign;
		}

		public void setNeedSign(boolean needSign) {
			this.needSign = needSign;
		}
	}

}
