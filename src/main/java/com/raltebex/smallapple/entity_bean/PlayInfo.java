/*
 * Wraps a single Gson JsonArray, stored and returned by reference without copying.
 */
package com.raltebex.smallapple.entity_bean;

import com.google.gson.JsonArray;

public class PlayInfo {

	private JsonArray playlist;

	public JsonArray getPlaylist() {
		return playlist;
	}

	public void setPlaylist(JsonArray playlist) {
		this.playlist = playlist;
	}
}
