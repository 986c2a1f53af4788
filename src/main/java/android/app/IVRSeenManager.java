/*
 * Declares the operations a manager implementation offers: reading integer CPU, GPU, power and
 * temperature figures, setting frequencies, thermal level, mode and thread scheduling, silent
 * package install, and paired register and unregister calls for line-point and vsync listeners. It
 * is a plain interface, not an IInterface, so it carries no Binder plumbing of its own.
 */
package android.app;

import android.content.pm.IPackageInstallObserver;

public interface IVRSeenManager {
    public static final String VR_MANAGER = "TaltaToService";

    abstract int GetCpuRatio();

    abstract int GetGpuRatio();

    abstract int GetPowerLevelState();

    abstract int GetTemputure();

    abstract boolean OnPause(int value);

    abstract boolean OnResume(int value);

    abstract boolean SetThermal(int level) ;

    abstract void enableOtg();

    abstract boolean enableVRMode(int mode) ;

    abstract void installPackageSilently(String pkgName, IPackageInstallObserver observer);

    abstract int getCurrentVRmode();

    abstract String getSysInfo();

    abstract void setNotificationListener(IVRNotificationListener runnable);

    /**
     * Pairs with unregisterLinePointEventListener, which takes the same listener type; both report
     * a boolean result.
     */
    abstract boolean registerLinePointEventListener(IVRLinePointEventListener listener);

    abstract boolean registerVSyncEventListener(IVRVsyncEventListener listener);

    abstract boolean relFreq(String name);

    abstract boolean setCpuFreq(int cpuFreq, int ramFreq);

    abstract boolean setFreq(String name, int coreFreq, int freq);

    abstract boolean setGpuFreq(int gpuFreq);

    abstract boolean setThreadSchedFifo(String name, int pid, int tid, int timeout);

    abstract boolean unregisterLinePointEventListener(IVRLinePointEventListener listener) ;

    abstract boolean unregisterVSyncEventListener(IVRVsyncEventListener listener);

    abstract boolean vrHeartBeat(int timeInterval);

    abstract String vrManagerVersion();
}
