/*
 * Gson keeps steplist as an untyped JsonArray, so whoever reads it must parse each step entry
 * itself.
 */
package com.raltebex.smallapple.entity_bean;

import com.google.gson.JsonArray;

public class StepInfo {

	private String name;
	private JsonArray steplist;
	private String step;

	public String getName() {
		return name;
	}
	public JsonArray getSteplist() {
		return steplist;
	}
	public String getStep() {
		return step;
	}
}
