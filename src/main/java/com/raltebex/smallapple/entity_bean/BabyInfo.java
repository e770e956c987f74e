/*
 * Carries one record's values as a mutable bean of strings and ints. Every setter stores its
 * argument unchecked, and every getter returns it unchanged.
 */
package com.raltebex.smallapple.entity_bean;

public class BabyInfo {

	private String headiconpath;
	/**
	 * The int fields default to 0 until set, so an unset bid, sex, eutocia or related reads the
	 * same as an explicit 0.
	 */
	private int bid;
	private String name;
	/**
	 * birthday and expecteddate are kept as plain strings; nothing here parses them or checks
	 * their format.
	 */
	private String birthday;
	private String expecteddate;
	private int sex;
	private int eutocia;
	private int related;
	public String getHeadiconpath() {
		return headiconpath;
	}
	public void setHeadiconpath(String headiconpath) {
		this.headiconpath = headiconpath;
	}
	public int getBid() {
		return bid;
	}
	public void setBid(int bid) {
		this.bid = bid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getExpecteddate() {
		return expecteddate;
	}
	public void setExpecteddate(String expecteddate) {
		this.expecteddate = expecteddate;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getEutocia() {
		return eutocia;
	}
	public void setEutocia(int eutocia) {
		this.eutocia = eutocia;
	}
	public int getRelated() {
		return related;
	}
	public void setRelated(int related) {
		this.related = related;
	}
	
	
	
	
}
