/*
 * Reads /proc/<pid>/cgroup once at construction and parses each line into a ControlGroup, so
 * callers can look up the group that holds a given controller. Lines that fail to parse are
 * dropped silently. It can also be written to and restored from a Parcel, which rebuilds groups
 * from the parcel without reading the file again.
 */
package com.taltato.gameservice.models;

import android.os.Parcel;

import java.io.IOException;
import java.util.ArrayList;

public final class Cgroup extends ProcFile {
    public static Cgroup get(int pid) throws IOException {
        // For pid 1234 this reads /proc/1234/cgroup. An IOException from the read is passed to the
        // caller.
        return new Cgroup(String.format("/proc/%d/cgroup", pid));
    }

    private Cgroup(String path) throws IOException {
        super(path);
        final String[] groupsLines = content.split("\n");
        groups = new ArrayList<>();
        for (String line : groupsLines) {
            try {
                groups.add(new ControlGroup(line));
            } catch (Exception e) {
            }
        }
    }

    //region Parcelable

    public static final Creator<Cgroup> CREATOR = new Creator<Cgroup>() {
        @Override
        public Cgroup createFromParcel(Parcel source) {
            return new Cgroup(source);
        }

        @Override
        public Cgroup[] newArray(int size) {
            return new Cgroup[size];
        }
    };

    private Cgroup(Parcel parcel) {
        super(parcel);
        // Groups must be read at the same position writeToParcel writes them, which is after the
        // ProcFile fields.
        groups = parcel.createTypedArrayList(ControlGroup.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(groups);
    }

    //endregion

    public final ArrayList<ControlGroup> groups;

    /**
     * Matches whole controller names in the comma-separated list. For the line
     * "3:cpu,cpuacct:/bg", both "cpu" and "cpuacct" return that group, but "cpua" does not. The
     * first matching group wins, and null means no group matched.
     */
    public ControlGroup getGroup(String subsystem) {
        for (ControlGroup group : groups) {
            String[] subsystems = group.controllers.split(",");
            for (String s : subsystems) {
                if (s.equals(subsystem)) return group;
            }
        }
        return null;
    }
}
