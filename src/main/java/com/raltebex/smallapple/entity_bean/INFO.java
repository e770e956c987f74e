/*
 * Gathers app-wide constants: identifiers, on-device image directories and integer flags.
 */
package com.raltebex.smallapple.entity_bean;

import android.os.Environment;

public class INFO {

	public static final String FROM = "android";
	public static final String SHARED_ACCOUNT = "com.raltebex.smallapple";
	public static final String VERSION = "小苹果早教V1.2";
	/**
	 * Unlike the rest, this is not final, so any code can reassign it at runtime.
	 */
	public static String  CHANNEL = "bkw";
	/**
	 * These paths are computed once, at class load, from the external storage directory. HEAD_PATH
	 * and CLASSIFY_PATH lack a trailing slash while the three below end in one, so only the first
	 * two need a separator added.
	 */
	public static final String HEAD_PATH = Environment.getExternalStorageDirectory() + "/SmallApple/image/headicon";
	public static final String CLASSIFY_PATH = Environment.getExternalStorageDirectory() + "/SmallApple/image/.classifyicon";
	public static final String GROW_PATH = Environment.getExternalStorageDirectory().getPath()+"/SmallApple/image/.growtest/";
	public static final String EARLY_PATH = Environment.getExternalStorageDirectory().getPath()+"/SmallApple/image/.earlytrain/";
	public static final String FEED_PATH = Environment.getExternalStorageDirectory().getPath()+"/SmallApple/image/.feedicon/";
	public static final int GROWFLAG = 0;
	public static final int EARLYFLAG = 1;
	public static final int FEEDFLAG = 2;
	/**
	 * EMOTIONFLAG through SLEEPFLAG all equal 3, so a comparison against them cannot tell those
	 * five apart.
	 */
	public static final int EMOTIONFLAG = 3;
	public static final int NURSINGFLAG = 3;
	public static final int FIRSTAIDFLAG = 3;
	public static final int SECURITYFLAG = 3;
	public static final int SLEEPFLAG = 3;




	
}
