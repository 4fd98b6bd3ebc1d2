/*
 * Keeps one process-wide list of activities so they can be finished one at a time or all together
 * on exit. Callers register each activity with addActivity and drop it through finishActivity. The
 * single instance is created lazily under the class lock.
 */
package com.prinetix.lib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理：记录打开的Activity，退出时全部关闭
 */
public class AppManager {

    private static AppManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        // Null and repeated entries are skipped, so adding the same activity twice keeps one
        // entry.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 移除Activity，还没有结束的就结束它（已销毁的不再结束）
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        // The isDestroyed check keeps finish from being called on an activity that has already
        // been torn down.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * 退出应用：结束所有记录的Activity
     */
    public void onAppExit() {
        // The loop walks a copy, and the shared list is already empty before the first finish
        // runs.
        List<Activity> copy = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
