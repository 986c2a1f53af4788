/*
 * Callback contract: an implementer receives each vsync event as one long timestamp.
 */
package android.app;

import android.os.IInterface;

public interface IVRVsyncEventListener extends IInterface {
    void onVSync(long timestamp);
}
