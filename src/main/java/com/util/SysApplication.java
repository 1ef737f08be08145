/*
 * An Application that records every live Activity through lifecycle callbacks so that exit can
 * finish them all, and that lends one Volley queue to every screen. getInstance returns null until
 * onCreate has run, and the queue is built on its first request.
 */
package com.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序类：记录打开的界面，exit()时全部关闭
 */
public class SysApplication extends Application {
	private static SysApplication instance;
	/**
	 * Filled and emptied only by the callbacks registered in onCreate, so it holds the activities
	 * created and not yet destroyed.
	 */
	private List<Activity> mList = new LinkedList<Activity>();
	private RequestQueue requestQueue;

	public static SysApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the callbacks are registered, so getInstance works in any activity, since
		// activities are created after the Application.
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				mList.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				mList.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	// 全部界面共用的请求队列：只建一次，不为每个请求新开队列和线程
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Created on first use and then reused, so every later call returns the same queue.
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	// 关闭所有界面，退出程序
	public void exit() {
		// Loops over a copy so that removals made by the destroy callback cannot disturb the
		// iteration.
		for (Activity activity : new LinkedList<Activity>(mList)) {
			activity.finish();
		}
	}
}
