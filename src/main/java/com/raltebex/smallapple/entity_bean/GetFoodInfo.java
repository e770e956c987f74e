/*
 * One article's detail reply as Gson reads it: the errorcode alongside the article's fields, with
 * detail holding the body text.
 */
package com.raltebex.smallapple.entity_bean;

public class GetFoodInfo {

	private int errorcode;
	private int fid;
	private String title;
	private String outline;
	private String detail;
	private String createtime;

	public int getErrorcode() {
		return errorcode;
	}
	public int getFid() {
		return fid;
	}
	public String getTitle() {
		return title;
	}
	public String getOutline() {
		return outline;
	}
	public String getDetail() {
		return detail;
	}
	public String getCreatetime() {
		return createtime;
	}
}
