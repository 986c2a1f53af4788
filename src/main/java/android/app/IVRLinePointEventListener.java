/*
 * Callback contract: an implementer receives each line point as one long value.
 */
package android.app;

import android.os.IInterface;

public interface IVRLinePointEventListener extends IInterface {
    void OnLinePoint(long linePoint);
}
