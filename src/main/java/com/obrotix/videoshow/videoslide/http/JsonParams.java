/*
 * Flattens a JSONObject into a list of name/value pairs, writing nested object keys in bracket
 * form; pairs can also be appended directly.
 */
package com.obrotix.videoshow.videoslide.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams
{

	ArrayList<NameValuePair> params;

	public JsonParams() {
		params = new ArrayList<NameValuePair>();
	}

	public JsonParams(JSONObject data) {
		params = new ArrayList<NameValuePair>();
		String prefix = null;
		try {
			// A null prefix marks the top level, so top-level keys are used bare; if parsing
			// throws, the list keeps the pairs added before the failure.
			flattenObject(data, prefix);
		} catch (JSONException e) {
			// Do nothing!
		}
	}

	/**
	 * Array elements get no index: each scalar is added under the array's own key, and nested
	 * arrays or objects reuse that key as prefix, so {"c":[2,[3]]} yields c=2 and c=3.
	 */
	private void flattenArray(JSONArray jsonArray, String prefix) throws
			JSONException {
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			Object inner = jsonArray.get(i);
			if (inner instanceof JSONObject) {
				flattenObject((JSONObject) inner, prefix);
			} else if (inner instanceof JSONArray) {
				flattenArray((JSONArray) inner, prefix);
			} else {
				String key = prefix;
				String value = inner.toString();
				add(key, value);
			}
		}
	}

	private void flattenObject(JSONObject data, String prefix) throws JSONException {
		for (String key : new JsonKeyIterable(data)) {
			Object value = data.get(key);
			// Nested keys are written as prefix[key]
			if (prefix != null) {
				key = prefix + "[" + key + "]";
			}
			if (value instanceof JSONObject) {
				// Nesting repeats, so {"a":{"b":{"c":1}}} becomes a[b][c]=1.
				flattenObject((JSONObject) value, key);
			} else if (value instanceof JSONArray) {
				flattenArray((JSONArray) value, key);
			} else {
				add(key, value.toString());
			}
		}
	}

	public List<NameValuePair> getParams() {
		return params;
	}

	/**
	 * Repeated keys are kept as separate pairs.
	 */
	public void add(String key, String value) {
		params.add(new BasicNameValuePair(key, value));
	}
}
