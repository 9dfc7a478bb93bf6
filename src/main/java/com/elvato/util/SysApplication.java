package com.elvato.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the activities that add themselves, for the whole process.
 */
public class SysApplication {
	private static SysApplication instance;
	/**
	 * Activities stay here for the life of the process, because this class only adds to the list.
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	/**
	 * Synchronized so that two threads calling for the first time cannot make two instances.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
