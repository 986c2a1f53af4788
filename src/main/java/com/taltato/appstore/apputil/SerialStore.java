/*
 * Persists one object per name in the app's private files directory using Java serialization. What
 * is stored must be Serializable, and it is read back by the same name.
 */
package com.taltato.appstore.apputil;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把可序列化对象存为应用私有文件，按名称读回；读不到时返回null
 */
public class SerialStore {

    public static void saveObject(Context context, Object object, String name) {
        // MODE_PRIVATE replaces any file with that name. A failure is only logged, so the caller
        // cannot tell that the save failed.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object loadObject(Context context, String name) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            return in.readObject();
        } catch (Exception e) {
            // Any failure, such as a missing file or a class that no longer matches the stored
            // form, yields null. The caller casts the result.
            return null;
        }
    }
}
