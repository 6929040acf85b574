package com.dz.tt.network;

import java.util.HashMap;

/**
 * Named string parameters of a task, e.g. "url" and "httpmethod" of a RequestTask.
 */
public class TaskParams {

	private final HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * A second put with the same key replaces the first. get of an absent key gives null.
	 */
	public void put(String key, String value) {
		params.put(key, value);
	}

	public String get(String key) {
		return params.get(key);
	}
}
