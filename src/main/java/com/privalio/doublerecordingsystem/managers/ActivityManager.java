/*
 * Lazily created singleton that tracks activities without duplicates and can finish all of them at
 * once; the holder class is loaded on the first getInstance call, and class initialization runs
 * only once, so one instance is created.
 */
package com.privalio.doublerecordingsystem.managers;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：Activity栈管理，退出应用或切换账号时结束全部页面
 */
public class ActivityManager {

    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    private static class ActivityManagerHolder {
        public final static ActivityManager sInstance = new ActivityManager();
    }

    public static ActivityManager getInstance() {
        return ActivityManagerHolder.sInstance;
    }

    public void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates a copy so a removeActivity call during the loop cannot break the iteration,
        // skips activities already finishing, then empties the list.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
