/*
 * Holds one parsed cgroup line as immutable fields (hierarchy id, comma-separated controller list
 * and path) that can travel through a Parcel.
 */
package com.taltato.gameservice.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlGroup implements Parcelable {
    public final int hierarchyId;
    public final String controllers;
    public final String path;

    /**
     * Splits on every colon, so "4:memory:/apps" gives 4, "memory" and "/apps". Text after a third
     * colon is not kept. Fewer than three fields, or a non-numeric id, throws, and Cgroup catches
     * that and drops the line.
     */
    protected ControlGroup(String line) {
        String[] fields = line.split(":");
        hierarchyId = Integer.parseInt(fields[0]);
        controllers = fields[1];
        path = fields[2];
    }

    //region Parcelable

    public static final Creator<ControlGroup> CREATOR = new Creator<ControlGroup>() {
        @Override
        public ControlGroup createFromParcel(Parcel source) {
            return new ControlGroup(source);
        }

        @Override
        public ControlGroup[] newArray(int size) {
            return new ControlGroup[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel writes: the int first, then controllers, then path.
     */
    protected ControlGroup(Parcel parcel) {
        hierarchyId = parcel.readInt();
        controllers = parcel.readString();
        path = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hierarchyId);
        dest.writeString(controllers);
        dest.writeString(path);
    }

    //endregion
}
