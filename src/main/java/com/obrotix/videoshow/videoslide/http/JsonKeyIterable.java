/*
 * Adapts a JSONObject's key iterator to Iterable so its keys can be walked with a for-each loop.
 */
package com.obrotix.videoshow.videoslide.http;

import java.util.Iterator;

import org.json.JSONObject;

class JsonKeyIterable implements Iterable<String> {
	private final JSONObject json;

	JsonKeyIterable(JSONObject data) {
		json = data;
	}

	@Override
	public Iterator<String> iterator() {
		return json.keys();
	}
}
