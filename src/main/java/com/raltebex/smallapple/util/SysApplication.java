/*
 * A lazily created singleton for the whole process. Screens register themselves so exitApp can
 * finish them all, and one Volley request queue is shared by every request.
 */
package com.raltebex.smallapple.util;

import android.app.Activity;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity容器，退出应用时关闭所有Activity；全应用共用一个请求队列
 */
public class SysApplication {

	private static SysApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();
	private RequestQueue requestQueue;

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			// Building the queue from the application context keeps this long-lived object from
			// holding an activity.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	public void exitApp() {
		// The list is emptied only here, so it can also hold screens that have already finished.
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
