package com.raltebex.smallapple.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity容器，退出应用时关闭所有Activity
 */
public class SysApplication {

	private static SysApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exitApp() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
