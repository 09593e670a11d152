/*
 * A single shared list of live activities: screens join it with addActivity and leave with
 * removeActivity, and killActivity finishes every listed one whose class is exactly the given
 * class.
 */
package com.miviren.ctronics.thecamhi.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open activities, so that one screen can close another by its class. */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void killActivity(Class<?> cls) {
        // Loops over a copy, so a removal from the list during the loop cannot disturb it;
        // subclasses of cls do not match.
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass().equals(cls)) a.finish();
        }
    }
}
