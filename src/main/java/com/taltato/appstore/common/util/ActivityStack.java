/*
 * Keeps a static, oldest-first list of open activities and a count of detail screens among them,
 * so any code can close one activity, all of them, or all but the main screen. Every close goes
 * through finish, which updates the list and the count together before finishing the activity.
 */
package com.taltato.appstore.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * activity 堆栈，记录管理退出打开的Activity
 *
 */
public class ActivityStack {

    /**
     * Within this class, finish is the only place that removes entries.
     */
    private static List<Activity> activities = new ArrayList<Activity>();

    private static int detailCount = 0;

    public static void push(Activity activity) {
        if (activity instanceof APPDetailActivity) {
            detailCount++;
        }
        activities.add(activity);

        // Worked case: MainActivity plus eleven detail screens gives size 12 and count 11.
        // Reversed, index 10 is the oldest detail screen, which is finished, so the count drops
        // back to 10. Reversing again restores oldest-first order.
        if (detailCount > 10 && activities.size() > 10) {
            Collections.reverse(activities);
            Activity a = activities.get(detailCount - 1);
            if (a instanceof APPDetailActivity) {
                finish(a);
            }
            Collections.reverse(activities);
        }
    }

    public static void finishAll() {
        try {
            // Walks from the end because finish removes each entry, which keeps the lower indices
            // valid.
            for (int i = activities.size(); i > 0; i--) {
                Activity a = activities.get(i - 1);
                if (null != a) {
                    finish(a);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void finishAllExceptMain() {
        try {
            for (int i = activities.size(); i > 0; i--) {
                Activity a = activities.get(i - 1);
                if (null != a && (!(a instanceof MainActivity))) {
                    finish(a);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void finishActivity(Class<?> cls) {
        for (Activity a : activities) {
            if (a.getClass().equals(cls)) {
                finish(a);
                // Stops after the first match, so the iterator is not used again after finish has
                // removed an entry.
                break;
            }
        }
    }

    public static void finish(Activity activity) {
        if (null != activity) {
            if (activity instanceof APPDetailActivity) {
                detailCount--;
            }
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Returns the live list itself, so changes made through it bypass the detail count.
     */
    public static List<Activity> getActivities() {
        return activities;
    }

    public static void startActivity(Context context, Intent intent) {
        if (null != context && null != intent) {
            context.startActivity(intent);
        }
    }

    public static void startActivity(Context context, Class<? extends Activity> cls) {
        startActivity(context, new Intent(context, cls));
    }
}
