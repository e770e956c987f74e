/*
 * A notice as Gson reads it. NoticeOpenClickListener passes its title and content on to the notice
 * page.
 */
package com.raltebex.smallapple.entity_bean;

public class NoticeInfo {

	private String title;
	private String releasetime;
	private String content;

	public String getTitle() {
		return title;
	}
	public String getReleasetime() {
		return releasetime;
	}
	public String getContent() {
		return content;
	}
}
