/*
 * Reports the display rotation to AssistNative.setRotate, first once at start and then on every
 * change. startWatching reads the current rotation and then registers this binder stub with the
 * system window manager service. That service is reached by reflection through hidden platform
 * classes. Later changes arrive as binder transactions that onTransact decodes itself, so the
 * initial value and every update go through the same setRotate call.
 */
package com.nx.assist;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.IRotationWatcher;
import android.view.WindowManager;

import com.nx.core.wrappers.SystemServices;

import java.lang.reflect.Method;

public class RotationWatcher extends IRotationWatcher.Stub {
    private static final SystemServices serviceHelper = new SystemServices();
    private static IRotationWatcher rotationWatcher;
    private static Object windowService;

    public void startWatching(Context context) {
        // Display.getRotation gives one of the Surface.ROTATION_* constants, 0 to 3, so a value is
        // reported even if the registration below fails.
        int rotate = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        AssistNative.setRotate(rotate);
        try {
            // ServiceManager and IWindowManager.Stub are hidden platform classes, so they are
            // reached by reflection: getService returns the raw binder registered under the window
            // service name, and asInterface wraps it as an IWindowManager proxy.
            Method getService = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", String.class);
            Object binder = getService.invoke(null, Context.WINDOW_SERVICE);
            Method asInterface = Class.forName("android.view.IWindowManager$Stub").getMethod("asInterface", IBinder.class);
            Object iw = asInterface.invoke(null, binder);
            // The parameter types of watchRotation are looked up on the proxy's class instead of
            // being written out, because the argument list differs between platform levels, as the
            // branch below shows.
            Class[] types = AssistHelper.findParameterTypes(iw.getClass(), "watchRotation");
            Method watch = iw.getClass().getDeclaredMethod("watchRotation", types);
            // API 26+ takes an extra display id argument
            if (Build.VERSION.SDK_INT >= 26) {
                watch.invoke(iw, this, 0);
            } else {
                watch.invoke(iw, this);
            }
        } catch (Exception e) {
            Log.i("NX", "err:" + e.toString());
        }
    }

    @Override
    public void onRotationChanged(int rotate) throws RemoteException {
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // The first call code is the rotation callback. It is handled here directly, so
            // onRotationChanged is not reached through this path.
            case IBinder.FIRST_CALL_TRANSACTION:
                data.enforceInterface("android.view.IRotationWatcher");
                // enforceInterface must consume the interface token first; the rotation is the int
                // that follows it in the request.
                AssistNative.setRotate(data.readInt());
                reply.writeNoException();
                return true;
            // The reply to the interface-descriptor query carries only the descriptor.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("android.view.IRotationWatcher");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
