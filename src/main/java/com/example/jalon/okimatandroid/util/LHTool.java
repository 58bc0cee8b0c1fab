/*
 * Checks whether the app's own process is at foreground importance by scanning the running-process
 * list that ActivityManager returns for the entry whose name equals the package name.
 */
package com.example.jalon.okimatandroid.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class LHTool {

    /**
     * True when this app's process is the one in front of the user.
     */
    public static boolean isForeceground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // When no process list is reported, the app counts as not in front.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
