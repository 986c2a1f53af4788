/*
 * Enumerates download and install states, each carrying a fixed int code from -1 to 9; value()
 * gives the code and valueOf(int) maps a code back to its constant.
 */
package com.taltato.appstore.model.download;

public enum DownloadState {

    NONE(-1),
    WAITING(0),
    STARTED(1),
    LOADING(2),
    FINISHED(3),
    STOPPED(4),
    ERROR(5),
    INSTALLED(6),
    NOINSTALL(7),
    UPDATE(8),
    INSTALLING(9);

    private final int value;
    private DownloadState(int value) {
        this.value = value;
    }
    
    public int value() {
        return this.value;
    }

    /**
     * Overloads the enum's valueOf(String) with an int lookup; any code outside -1 to 9 maps to
     * STOPPED instead of throwing, so valueOf(42) returns STOPPED and an unknown stored code reads
     * as stopped.
     */
    public static DownloadState valueOf(int state) {
        switch (state) {
            case -1:
                return DownloadState.NONE;
            case 0:
                return DownloadState.WAITING;
            case 1:
                return DownloadState.STARTED;
            case 2:
                return DownloadState.LOADING;
            case 3:
                return DownloadState.FINISHED;
            case 4:
                return DownloadState.STOPPED;
            case 5:
                return DownloadState.ERROR;
            case 6:
                return DownloadState.INSTALLED;
            case 7:
                return DownloadState.NOINSTALL;
            case 8:
                return DownloadState.UPDATE;
            case 9:
                return DownloadState.INSTALLING;
            default:
                return DownloadState.STOPPED;
        }
    }
}
