/*
 * One entry of an article list, filled by Gson from matching JSON keys. A missing key leaves 0 or
 * null, and createtime is kept as text.
 */
package com.raltebex.smallapple.entity_bean;

public class FoodListInfo {

	private int fid;
	private String title;
	private String outline;
	private String image;
	private String createtime;

	public int getFid() {
		return fid;
	}
	public String getTitle() {
		return title;
	}
	public String getOutline() {
		return outline;
	}
	public String getImage() {
		return image;
	}
	public String getCreatetime() {
		return createtime;
	}
}
