/*
 * Wraps a File whose text is read in full once, at construction, into content, so later reads see
 * that snapshot. readFile joins lines with a single newline and adds none at the end. length
 * reports the character count of that text, not the size of the file. Cgroup builds on this class,
 * and it writes its path and then its content to a Parcel.
 */
package com.taltato.gameservice.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {
    public final String content;

    /**
     * Lines "a" and "b" come back as "a\nb". readLine strips each line terminator, so every line
     * ending becomes a single \n.
     */
    protected static String readFile(String path) throws IOException {
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        String line = reader.readLine();
        output.append(line);
        line = reader.readLine();
        while (line != null) {
            output.append('\n').append(line);
            line = reader.readLine();
        }
        reader.close();
        return output.toString();
    }

    protected ProcFile(String path) throws IOException {
        super(path);
        this.content = readFile(path);
    }

    @Override
    public long length() {
        return content.length();
    }

    //region Parcelable

    public static final Creator<ProcFile> CREATOR = new Creator<ProcFile>() {
        @Override
        public ProcFile createFromParcel(Parcel source) {
            return new ProcFile(source);
        }

        @Override
        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };

    /**
     * Rebuilds the object without touching the file system. It reads the path and then the
     * content, the same order writeToParcel uses.
     */
    protected ProcFile(Parcel source) {
        super(source.readString());
        content = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAbsolutePath());
        dest.writeString(content);
    }

    //endregion

}
