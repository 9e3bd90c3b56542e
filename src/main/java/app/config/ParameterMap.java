/*
 * Holds string-keyed parameters in a HashMap and converts them between "a=1&b=2" query strings,
 * query-string output and JSON. The constructor and addQueryString both go through
 * parseQueryString, so repeated calls merge pairs and a later duplicate key replaces the earlier
 * value. Keys passed to get, put and remove are trimmed, while keys parsed from a query string are
 * stored exactly as written.
 */
package app.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.LogUtil;

public class ParameterMap implements Serializable, Cloneable {

	private HashMap<String, Object> params = new HashMap<String, Object>();
	private String tag = "Parameters";

	public ParameterMap() {
		super();
	}

	public ParameterMap(String queryString) {
		super();
		parseQueryString(queryString);
	}

	/**
	 * Empties the map, then always returns {"status":"SUCCESS"}.
	 */
	public String clearAndToSuccessJson() {
		JSONObject rootJSON = new JSONObject();
		params.clear();
		try {
			rootJSON.put("status", "SUCCESS");
		} catch (JSONException e) {
		}
		return rootJSON.toString();
	}

	public Object get(String key) {
		return params.get(key.trim());
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The map is copied shallowly, so puts and removes on the clone leave this map alone, but
		// both still share the same value objects.
		ParameterMap clone = (ParameterMap) super.clone();
		clone.params = (HashMap<String, Object>) this.params.clone();
		return clone;
	}

	/**
	 * Values are cast to String and not URL-encoded, and order follows HashMap iteration. A
	 * non-String value throws inside the try, so the text built so far is returned, still ending
	 * in '&' because the trim step is skipped.
	 */
	public String toQueryString() {
		StringBuffer sb = new StringBuffer();
		try {
			for (String key : params.keySet()) {
				String value = (String) params.get(key);
				sb.append(key).append("=").append(value).append("&");
			}

			if (sb.length() > 0)
				sb.deleteCharAt(sb.length() - 1);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return sb.toString();
	}

	public String toDetailedJson() {
		Set<Map.Entry<String, Object>> entrySet = params.entrySet();
		JSONObject rootJSON = new JSONObject();
		JSONObject jObj = new JSONObject();
		JSONArray keys = new JSONArray();

		try {
			// Stays "FAIL" with no keys or values if a non-String value makes the cast below
			// throw; only a complete loop reaches the SUCCESS overwrite.
			rootJSON.put("status", "FAIL");

			for (Map.Entry<String, Object> entry : entrySet) {
				String key = entry.getKey();
				String value = (String) entry.getValue();
				jObj.put(key, value);
				keys.put(key);
			}

			rootJSON.put("status", "SUCCESS");
			rootJSON.put("keys", keys);
			rootJSON.put("values", jObj);

		} catch (Exception e) {
		}
		return rootJSON.toString();
	}

	protected void parseQueryString(String queryString) {

		if (queryString == null)
			return;

		if (queryString.equals(""))
			return;

		// The first '=' splits each token, so "k=x=y" stores k -> "x=y". StringTokenizer skips
		// empty tokens, so "a=1&&b=2" is fine. A token without '=' makes substring(0, -1) throw:
		// for "a=1&b&c=3", a is kept while b and c are lost.
		try {
			StringTokenizer st = new StringTokenizer(queryString, "&");
			while (st.hasMoreTokens()) {
				String attr = st.nextToken();
				String name = attr.substring(0, attr.indexOf('='));
				String value = attr.substring(attr.indexOf('=') + 1);
				params.put(name, value);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
			LogUtil.info(tag, e.toString());
		}
	}

	public void put(String key, Object value) {
		params.put(key.trim(), value);
	}

	public void addQueryString(String queryString) {
		parseQueryString(queryString);
	}

	public void remove(String key) {
		params.remove(key.trim());
	}

	public void clear() {
		params.clear();
	}

	/**
	 * Unlike the string outputs, values of any type are put. An entry rejected by JSONObject is
	 * skipped and the rest are kept.
	 */
	public JSONObject toJsonObject() {
		Iterator<String> it = params.keySet().iterator();
		JSONObject jObj = new JSONObject();
		String name;
		Object value;
		while (it.hasNext()) {
			name = (String) it.next();
			value = params.get(name);
			try {
				jObj.put(name, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jObj;
	}

	@Override
	public String toString() {
		return toQueryString();
	}
}
