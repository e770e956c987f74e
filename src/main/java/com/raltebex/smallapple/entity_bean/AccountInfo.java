/*
 * Holds one account's session fields together with a set of server lists, each kept as a raw Gson
 * JsonArray rather than converted into typed objects. Every setter stores exactly the reference it
 * is given, and every getter hands back that same reference, with no checks and no copying.
 * Readers therefore see whatever the last setter wrote. A caller that changes a returned JsonArray
 * changes the array held here.
 */
package com.raltebex.smallapple.entity_bean;

import com.google.gson.JsonArray;

public class AccountInfo {

	private String username;
	private String uid;
	private String sessionid;
	private String nickname;
	private String random;
	/**
	 * Being a primitive, errorcode reads 0 until setErrorcode is called, so a stored 0 cannot be
	 * told apart from a value that was never set.
	 */
	private int errorcode;
	private String errormsg;
	/**
	 * These list fields stay null until their setters run. Code that iterates a getter's result
	 * must handle null, while an empty JsonArray simply yields no elements.
	 */
	private JsonArray babylist;
	private JsonArray noticelist;
	private JsonArray classifylist;
	private JsonArray earlychildhoodlist;
	private JsonArray evaluationlist;
	private JsonArray foodlist;
	private JsonArray stagelist;
	private JsonArray emotionlist;
	private JsonArray nursinglist;
	private String imagepath;
	private JsonArray aidlist;
	private JsonArray securitylist;
	private JsonArray sleeplist;

	

	/**
	 * Replaces the whole reference rather than merging into it, so passing null clears the list
	 * instead of keeping the previous one.
	 */
	public void setSleeplist(JsonArray sleeplist) {
		this.sleeplist = sleeplist;
	}
	public JsonArray getSleeplist() {
		return sleeplist;
	}
	public JsonArray getSecuritylist() {
		return securitylist;
	}
	public void setSecuritylist(JsonArray securitylist) {
		this.securitylist = securitylist;
	}
	public JsonArray getAidlist() {
		return aidlist;
	}
	public void setAidlist(JsonArray aidlist) {
		this.aidlist = aidlist;
	}
	public JsonArray getNursinglist() {
		return nursinglist;
	}
	public void setNursinglist(JsonArray nursinglist) {
		this.nursinglist = nursinglist;
	}
	public JsonArray getEmotionlist() {
		return emotionlist;
	}
	public void setEmotionlist(JsonArray emotionlist) {
		this.emotionlist = emotionlist;
	}
	public String getImagepath() {
		return imagepath;
	}
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
	public JsonArray getFoodlist() {
		return foodlist;
	}
	public void setFoodlist(JsonArray foodlist) {
		this.foodlist = foodlist;
	}
	/**
	 * Declared among the accessors rather than with the other fields, which has no effect on
	 * behaviour. Like every reference field here, it starts null.
	 */
	private String content; 
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public JsonArray getStagelist() {
		return stagelist;
	}
	public void setStagelist(JsonArray stagelist) {
		this.stagelist = stagelist;
	}
	public JsonArray getEarlychildhoodlist() {
		return earlychildhoodlist;
	}
	public void setEarlychildhoodlist(JsonArray earlychildhoodlist) {
		this.earlychildhoodlist = earlychildhoodlist;
	}
	public JsonArray getClassifylist() {
		return classifylist;
	}
	public void setClassifylist(JsonArray classifylist) {
		this.classifylist = classifylist;
	}
	public JsonArray getEvaluationlist() {
		return evaluationlist;
	}
	public void setEvaluationlist(JsonArray evaluationlist) {
		this.evaluationlist = evaluationlist;
	}
	public String getRandom() {
		return random;
	}
	public void setRandom(String random) {
		this.random = random;
	}
	public int getErrorcode() {
		return errorcode;
	}
	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public JsonArray getBabylist() {
		return babylist;
	}
	public void setBabylist(JsonArray babylist) {
		this.babylist = babylist;
	}
	public JsonArray getNoticelist() {
		return noticelist;
	}
	public void setNoticelist(JsonArray noticelist) {
		this.noticelist = noticelist;
	}
	
	
	
	
	
}
