/*
 * The constructor rejects any pid whose process name is not a dotted or colon-separated
 * identifier, or whose cgroups lack the expected cpu and cpuacct entries, so each instance stands
 * for an app process. The fields are a snapshot taken at construction, while getSchedulingState
 * and read consult /proc again on every call.
 */
package com.taltato.gameservice.models;

import java.io.IOException;

/**
 * A running app process read from /proc/<pid>: its name from cmdline, and from the cpu and
 * cpuacct cgroups whether it is in the foreground (not in bg_non_interactive) and its uid.
 */
public class AndroidAppProcess {

    public final int pid;
    public final String processName;
    public final boolean foreground;
    public final int uid;

    public AndroidAppProcess(int pid) throws IOException, NotAndroidAppProcessException {
        this.pid = pid;
        String cmdline = ProcFile.readFile(String.format("/proc/%d/cmdline", pid));
        // cmdline holds NUL-separated arguments, and the first is the process name.
        int end = cmdline.indexOf('\0');
        processName = (end >= 0 ? cmdline.substring(0, end) : cmdline).trim();
        // Accepts names such as "com.a.b" or "com.a.b:remote"; a path like "/system/bin/sh" fails
        // on its slashes.
        if (!processName.matches("^([A-Za-z][A-Za-z0-9_]*[.:])*[A-Za-z][A-Za-z0-9_]*$")) {
            throw new NotAndroidAppProcessException(pid);
        }
        Cgroup cgroup = Cgroup.get(pid);
        ControlGroup cpu = cgroup.getGroup("cpu");
        ControlGroup cpuacct = cgroup.getGroup("cpuacct");
        // Without a per-pid cpuacct group the process is not treated as an app.
        if (cpu == null || cpuacct == null || !cpuacct.path.contains("pid_")) {
            throw new NotAndroidAppProcessException(pid);
        }
        foreground = !cpu.path.contains("bg_non_interactive");
        try {
            // Example: the cpuacct path "/uid_10057/pid_1234" splits into "", "uid_10057" and
            // "pid_1234", so index 1 gives uid 10057; any other shape throws and rejects the
            // process.
            uid = Integer.parseInt(cpuacct.path.split("/")[1].replace("uid_", ""));
        } catch (Exception e) {
            throw new NotAndroidAppProcessException(pid);
        }
    }

    /** The part of the process name before any ":", e.g. "com.a.b:remote" gives "com.a.b". */
    public String getPackageName() {
        return processName.split(":")[0];
    }

    /**
     * Scheduling group from the process's cpu cgroup as it is now: 0 in the foreground, 1 once
     * Android moved it into bg_non_interactive.
     */
    public int getSchedulingState() throws IOException {
        // The cgroup is read again each call, and a missing cpu group counts as foreground, 0.
        ControlGroup cpu = Cgroup.get(pid).getGroup("cpu");
        return cpu != null && cpu.path.contains("bg_non_interactive") ? 1 : 0;
    }

    /** The trimmed text of /proc/<pid>/<file>, e.g. read("oom_score"). */
    public String read(String file) throws IOException {
        return ProcFile.readFile(String.format("/proc/%d/%s", pid, file)).trim();
    }

    public static class NotAndroidAppProcessException extends Exception {
        public NotAndroidAppProcessException(int pid) {
            super("The process " + pid + " does not belong to any application");
        }
    }
}
