/*
 * Holds one record keyed by eid that links to other records only through int ids (stage, classify,
 * user, baby and earlychildhood), plus text fields and two time strings. It is a plain mutable
 * bean: setters store values without checks, and getters return them as stored.
 */
package com.raltebex.smallapple.entity_bean;

public class EvalInfo {
	
	private int eid;
	/**
	 * None of these ids are resolved here. Each defaults to 0 when unset, so a 0 id cannot be told
	 * apart from a missing one.
	 */
	private int stageid;
	private int classifyid;
	private String name;
	private String image;
	private String method;
	private String standard;
	private int userid;
	private int babyid;
	/**
	 * passtime and recordtime are stored as raw strings, so any comparison or ordering by time
	 * must parse them first.
	 */
	private String passtime;
	private String recordtime;
	private int earlychildhoodid;
	
	public int getEid() {
		return eid;
	}
	public void setEid(int eid) {
		this.eid = eid;
	}
	public int getStageid() {
		return stageid;
	}
	public void setStageid(int stageid) {
		this.stageid = stageid;
	}
	public int getClassifyid() {
		return classifyid;
	}
	public void setClassifyid(int classifyid) {
		this.classifyid = classifyid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getStandard() {
		return standard;
	}
	public void setStandard(String standard) {
		this.standard = standard;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getBabyid() {
		return babyid;
	}
	public void setBabyid(int babyid) {
		this.babyid = babyid;
	}
	public String getPasstime() {
		return passtime;
	}
	public void setPasstime(String passtime) {
		this.passtime = passtime;
	}
	public String getRecordtime() {
		return recordtime;
	}
	public void setRecordtime(String recordtime) {
		this.recordtime = recordtime;
	}
	public int getEarlychildhoodid() {
		return earlychildhoodid;
	}
	public void setEarlychildhoodid(int earlychildhoodid) {
		this.earlychildhoodid = earlychildhoodid;
	}
	
	
}
