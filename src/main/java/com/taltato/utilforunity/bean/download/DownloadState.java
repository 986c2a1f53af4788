/*
 * Maps download and install states to fixed int codes and back; valueOf(int) is the inverse of
 * value() for all eleven codes from -1 through 9.
 */
package com.taltato.utilforunity.bean.download;

public enum DownloadState {

    NONE(-1), WAITING(0), STARTED(1), LOADING(2), FINISHED(3), STOPPED(4), ERROR(5),INSTALLED(6),NOINSTALL(7),UPDATE(8),INSTALLING(9);
    private final int value;

    private DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static DownloadState valueOf(int value) {
        switch (value) {
            case -1:
                return NONE;
            case 0:
                return WAITING;
            case 1:
                return STARTED;
            case 2:
                return LOADING;
            case 3:
                return FINISHED;
            case 4:
                return STOPPED;
            case 5:
                return ERROR;
            case 6:
                return INSTALLED;
            case 7:
                return NOINSTALL;
            case 8:
                return UPDATE;
            case 9:
                return INSTALLING;
            default:
                // Any code outside -1 to 9 falls back to STOPPED, so valueOf(42) returns STOPPED
                // rather than throwing.
                return STOPPED;
        }
    }

}
