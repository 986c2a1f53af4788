/*
 * Runs as a foreground service that repeatedly scans running processes and hands each newly seen
 * foreground package from a filtered set to a BackgroundChecker. loadAppNames fills appNames from
 * AppFilter and queues message 1000. The handler answers that message by running pollTask on
 * BackgroundExecutor, and checkProcesses queues message 1000 again when it ends, which keeps the
 * loop going. notifiedPackages records the packages already handed to a checker; onBackground
 * takes a package out of it and force-stops that package. The package receiver's callbacks reload
 * appNames.
 */
package com.taltato.gameservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.taltato.gameservice.appfilter.AppFilter;
import com.taltato.gameservice.background.BackgroundChecker;
import com.taltato.gameservice.background.BackgroundExecutor;
import com.taltato.gameservice.callback.BackgroundListener;
import com.taltato.gameservice.callback.StateListener;
import com.taltato.gameservice.models.AndroidAppProcess;
import com.taltato.gameservice.process.ProcessScanner;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class BackgroudService extends Service implements BackgroundListener {
    private AppPackageReceiver packageReceiver;
    private Set<String> appNames;
    /**
     * Packages that already have a BackgroundChecker started. checkProcesses reads and fills it,
     * and onBackground removes one package at a time, so a package gets at most one checker until
     * it is reported in background.
     */
    private Set<String> notifiedPackages = new HashSet<>();
    /**
     * Static, so every instance shares it. checkVendor only ever sets it to false, which makes
     * checkProcesses use the oom_score test instead of the scheduling-state test.
     */
    public static boolean stateCheckEnabled = true;
    /**
     * Message 1000 is the poll tick. Handling it moves the scan off this handler's thread and onto
     * BackgroundExecutor.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    BackgroundExecutor.getInstance().execute(pollTask);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            checkProcesses();
        }
    };

    /**
     * A process is kept only if it passes the test for the current mode, is in the foreground, and
     * its package is in appNames but not yet in notifiedPackages. A failed read skips that one
     * process and does not end the scan.
     */
    private void checkProcesses() {
        for (AndroidAppProcess process : ProcessScanner.枚举进程()) {
            if (stateCheckEnabled) {
                try {
                    // Only a scheduling state of 0 lets the process through.
                    if (process.getSchedulingState() != 0) {
                        continue;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
            } else {
                try {
                    // A score above 70 skips the process: 120 is skipped, while 70 or 50 passes. A
                    // non-numeric value throws NumberFormatException, which the IOException catch
                    // here does not handle.
                    int oomScore = Integer.parseInt(process.read("oom_score"));
                    if (oomScore > 70) {
                        continue;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
            }
            if (process.foreground) {
                boolean isMatch;
                if (process.uid >= 1000 && process.uid <= 9999) { //APP UID范围
                    isMatch = appNames.contains(process.getPackageName());
                } else {
                    // Outside the app UID range, only processes whose name has no colon pass, so
                    // "name:sub" is dropped. The next check still requires the package to be in
                    // appNames.
                    isMatch = !process.processName.contains(":");
                }
                if (isMatch) {
                    if (appNames.contains(process.getPackageName()) && !notifiedPackages.contains(process.getPackageName())) {
                        Log.d("GameService","match package :"+process.getPackageName());
                        // Adding the package to notifiedPackages right after starting the checker
                        // keeps the next scan from starting a second checker for it.
                        BackgroundExecutor.getInstance().execute(new BackgroundChecker(process,BackgroudService.this));
                        notifiedPackages.add(process.getPackageName());
                    }
                }
            }
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(1000);
            // Waits 2000 ms while no package has been handed to a checker, and 5000 ms once at
            // least one has.
            handler.sendMessageDelayed(msg, notifiedPackages.size() == 0 ? 2000L : 5000L);
        }

        Debug.stopMethodTracing();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerPackageReceiver();
    }

    /**
     * Listens for package add and remove broadcasts with the package data scheme. Both listener
     * callbacks reload appNames, and that reload also restarts the poll timer.
     */
    private void registerPackageReceiver() {
        packageReceiver=new AppPackageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        packageReceiver.setStateListener(new StateListener() {
            @Override
            public void onStart(String pkgName) {
                loadAppNames();
            }

            @Override
            public void onStop(String pkgName) {
                loadAppNames();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification goes up first. checkVendor then picks the filter mode before
        // loadAppNames schedules the first scan, so the first scan already uses that mode. Every
        // start command repeats all three steps.
        startForegroundNotification();
        checkVendor();
        loadAppNames();
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkVendor() {
        Log.i("GameService","Build:"+Build.MANUFACTURER);
        // The manufacturer comparison is exact and case-sensitive.
        if("HUAWEI".equals(Build.MANUFACTURER)||"vivo".equals(Build.MANUFACTURER)){
            stateCheckEnabled=false;
        }
    }

    private void startForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        Intent nfIntent = new Intent(this, BackgroudService.class);
        nfIntent.addFlags(0x00400000);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))
                .setContentTitle("VR\u6e38\u620f\u8f85\u52a9\u670d\u52a1\u542f\u52a8");
        startForeground(1, builder.build());
    }

    private void loadAppNames() {
        // Replaces the whole set. It must run before the first tick, because checkProcesses reads
        // appNames without a null check; ticks are only queued here or by a scan that follows one.
        this.appNames = AppFilter.getVrPackages(this);
        Log.i("GameService","appNames size:"+this.appNames.size());
        // A pending poll is replaced, so only one poll chain runs.
        handler.removeMessages(1000);
        handler.sendMessageDelayed(handler.obtainMessage(1000),
                notifiedPackages.size() == 0 ? 2000L : 5000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending poll ticks, and a scan still running queues no new one.
            handler.removeMessages(1000);
            handler = null;
        }
        // Undoes the registration made in onCreate.
        unregisterReceiver(packageReceiver);
    }

    @Override
    public void onBackground(String packageName) {
        // Removing the package first lets a later scan start a new checker for it when it is seen
        // in the foreground again.
        notifiedPackages.remove(packageName);
        Log.w("GameService","packageName:"+packageName+" in background!");
        cleanupPackage(packageName);
    }

    private void cleanupPackage(String packageName) {
        BackgroundPackageHelper.killPackage(this, packageName);
    }
}
