/*
 * Watches whether an app listed in AppConstants.clockPackages is the most recently used one, and
 * while it is, keeps the TouchLockScreenService lock screen hidden. checkForegroundAndStart hides
 * the lock screen and starts a polling thread; the thread rechecks every 100 ms and, once the app
 * is gone, posts showLockScreen to the main thread and ends. The check reads usage stats from API
 * 21 on and the running-task list before that. One shared instance is kept, and each later
 * getInstance call swaps in the caller's context, which the checks and showLockScreen then use.
 */
package com.sg.synolia.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sg.synolia.service.TouchLockScreenService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ForegroundAppDetector {
    public Context context;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ForegroundAppDetector instance;
    /**
     * Newest UsageStats from the latest usage-stats check.
     */
    private UsageStats lastUsage;

    TouchLockScreenService service;

    public ForegroundAppDetector(Context context) {
        this.context = context;
    }

    public static ForegroundAppDetector getInstance(Context context) {
        if (instance == null) {
            synchronized (ForegroundAppDetector.class) {
                if (instance == null) {
                    instance = new ForegroundAppDetector(context);
                }
            }
        } else instance.updateContext(context);
        return instance;
    }

    public void checkForegroundAndStart() {
        boolean isClockForeground = isAppInForeground();
        Log.d("TAG", "Alram : " + isClockForeground);

        if (isClockForeground) {
            service = TouchLockScreenService.getInstance();
            service.hideLockScreen();

            // Each call that finds the app in front starts its own poll thread.
            Thread thread = new Thread(new ForegroundPollTask());
            thread.start();
        }
    }

    public boolean isAppInForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return isForegroundViaUsageStats();
        } else {
            return isForegroundViaTasks();
        }
    }

    private boolean isForegroundViaUsageStats() {
        // Without usage access the app counts as not in front, so a running poll shows the lock
        // screen again.
        if (!hasUsageStatsPermission()) return false;

        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        // Looks back 1,000,000 ms, about 16.7 minutes, over daily buckets.
        List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);

        if (appList != null && appList.size() != 0) {
            // Sorted newest first, so index 0 is the app used most recently.
            Collections.sort(appList, new UsageStatsComparator());
            lastUsage = appList.get(0);
            String packageName = appList.get(0).getPackageName();
            long lastTimeUsed = appList.get(0).getLastTimeUsed();
            Log.d("TAG", "CURRENT Activity ::" + appList.get(0).getPackageName() + " :: total :: " + appList.get(0).getLastTimeStamp() + " :: LAST :: " + lastTimeUsed);
            return AppConstants.clockPackages.contains(packageName);
        }
        return false;
    }

    private boolean isForegroundViaTasks() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the top task; its first entry is the app in front.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null) return false;
        ComponentName topActivity = tasks.get(0).topActivity;
        Log.d("TAG", "CURRENT Activity ::" + topActivity.getPackageName());
        return AppConstants.clockPackages.contains(topActivity.getPackageName());
    }

    public boolean hasUsageStatsPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        // MODE_DEFAULT defers to the PACKAGE_USAGE_STATS permission check; any other mode counts
        // only when it is MODE_ALLOWED. Below KitKat the check is skipped and access is assumed.
        return (mode == AppOpsManager.MODE_DEFAULT) ? context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED : (mode == AppOpsManager.MODE_ALLOWED);
    }

    public void updateContext(Context context) {
        this.context = context;
    }

    private class UsageStatsComparator implements Comparator<UsageStats> {
        @Override
        public int compare(UsageStats lhs, UsageStats rhs) {
            return compareLastUsed(lhs, rhs);
        }

        public int compareLastUsed(UsageStats lhs, UsageStats rhs) {
            final long lhsLast = lhs.getLastTimeUsed();
            final long rhsLast = rhs.getLastTimeUsed();
            // Descending by last-used time: lhs 5000 and rhs 3000 gives -1, so lhs sorts first.
            return lhsLast > rhsLast ? -1 : lhsLast == rhsLast ? 0 : 1;
        }
    }

    private class ForegroundPollTask implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    if (!isAppInForeground()) {
                        /*Watched app left the foreground: show the lock screen again*/

                        Handler mainHandler = new Handler(Looper.getMainLooper());

                        // Posted to the main looper so showLockScreen runs on the main thread, not
                        // this poll thread.
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                service = TouchLockScreenService.getInstance();
                                service.showLockScreen(context);
                            }
                        };
                        mainHandler.post(myRunnable);

                        // Setting the interrupt flag makes the following Thread.sleep throw at
                        // once; the catch then breaks, so each thread shows the lock screen only
                        // once.
                        Thread.currentThread().interrupt();
                    }
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
}
