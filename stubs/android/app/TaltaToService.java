// Stand-in for the headset ROM's "TaltaToService" system service (android.app.IVRSeenManager):
// there is no such ROM here. The device set-up registers it under that name; it records each call
// by name and answers with nothing (the app only calls enableOtg).
package android.app;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaltaToService implements InvocationHandler {
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final IVRSeenManager manager = (IVRSeenManager) Proxy.newProxyInstance(
            IVRSeenManager.class.getClassLoader(), new Class<?>[]{IVRSeenManager.class}, this);

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        calls.add(method.getName());
        return null;
    }
}
