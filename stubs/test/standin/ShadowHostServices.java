/*
 * Stand-in for the device's service manager, supplied on this host as a Robolectric shadow of the
 * platform context. Robolectric only records startService/bindService calls; on a device the
 * system creates the program's own declared service, runs onStartCommand with each start intent,
 * and hands the binder of onBind to the bound connection. This does the same, on the main thread
 * as the device does, for services of this package; other intents keep Robolectric's behaviour
 * (recorded, so tests can still read them).
 */
package standin;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(className = "android.app.ContextImpl")
public class ShadowHostServices extends ShadowContextImpl {

    private static Application owner;
    private static final Map<String, Service> running = new HashMap<String, Service>();
    private static int startId;

    /** The running instance of the program's service cls, or null. */
    public static <T extends Service> T running(Class<T> cls) {
        own();
        return cls.cast(running.get(cls.getName()));
    }

    @Implementation
    @Override
    protected ComponentName startService(final Intent intent) {
        ComponentName name = super.startService(intent);
        final Service service = service(intent);
        if (service != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    service.onStartCommand(intent, 0, ++startId);
                }
            });
        }
        return name;
    }

    @Implementation
    @Override
    protected boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        // Flags are ignored: the service is created even without BIND_AUTO_CREATE, and onBind runs
        // on every bind, where the platform calls it once and reuses the binder.
        final Service service = service(intent);
        if (service == null) {
            return super.bindService(intent, connection, flags);
        }
        post(new Runnable() {
            @Override
            public void run() {
                IBinder binder = service.onBind(intent);
                connection.onServiceConnected(new ComponentName(service, service.getClass()), binder);
            }
        });
        return true;
    }

    /**
     * Does nothing here; the platform calls onUnbind and destroys a service that was never started
     * once its last binding is gone.
     */
    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        super.stopService(intent);
        ComponentName component = resolve(intent);
        Service service = component == null ? null : running.remove(component.getClassName());
        if (service != null) {
            service.onDestroy();
        }
        return service != null;
    }

    private static void own() {
        if (owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            running.clear();
        }
    }

    private static ComponentName resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
            if (found.isEmpty()) {
                return null;
            }
            component = new ComponentName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
        }
        return app.getPackageName().equals(component.getPackageName()) ? component : null;
    }

    /** The running service the intent names, created as the system creates it; null if not ours. */
    private static Service service(Intent intent) {
        own();
        ComponentName component = resolve(intent);
        if (component == null) {
            return null;
        }
        Service service = running.get(component.getClassName());
        if (service == null) {
            try {
                Class<? extends Service> cls = Class.forName(component.getClassName()).asSubclass(Service.class);
                service = Robolectric.buildService(cls, intent).create().get();
            } catch (ClassNotFoundException e) {
                return null;
            }
            running.put(component.getClassName(), service);
        }
        return service;
    }

    private static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
