// Stand-in for android.support.multidex.MultiDexApplication (the multidex support library, served
// only as an AAR). On API 21+ and on the JVM the classes need no installing, so this is a plain
// Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
