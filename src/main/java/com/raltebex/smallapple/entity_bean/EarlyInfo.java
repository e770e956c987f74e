/*
 * Gson fills this from one early-game reply by matching field names to JSON keys. There are no
 * setters, and a missing key leaves its field at 0 or null.
 */
package com.raltebex.smallapple.entity_bean;

public class EarlyInfo {

	private int errorcode;
	private int eid;
	private int classifyid;
	private String name;
	private String image;
	private String purpose;
	// the play list as a JSON string, parsed into PlayInfo
	private String play;

	public int getErrorcode() {
		return errorcode;
	}
	public int getEid() {
		return eid;
	}
	public int getClassifyid() {
		return classifyid;
	}
	public String getName() {
		return name;
	}
	public String getImage() {
		return image;
	}
	public String getPurpose() {
		return purpose;
	}
	public String getPlay() {
		return play;
	}
}
