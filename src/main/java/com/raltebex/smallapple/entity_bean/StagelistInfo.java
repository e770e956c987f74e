/*
 * Gson target that carries only a stage id, read through getSid.
 */
package com.raltebex.smallapple.entity_bean;

public class StagelistInfo {

	private int sid;

	public int getSid() {
		return sid;
	}
}
