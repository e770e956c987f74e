/*
 * Gson target for one classify entry, filled from JSON keys of the same name and read through
 * getters.
 */
package com.raltebex.smallapple.entity_bean;

public class ClassifylistInfo {

	private int cid;
	private String name;
	private String image;

	public int getCid() {
		return cid;
	}
	public String getName() {
		return name;
	}
	public String getImage() {
		return image;
	}
}
