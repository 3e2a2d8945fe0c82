/*
 * Wraps another Instrumentation and forwards nearly every call to it unchanged, adding behaviour
 * in a few places. When an activity from the app's own package is created, an ActivityContext
 * around its base context is hooked into it through HookInstaller. Activities built by newActivity
 * get AppGlobals.resources hooked in as their base resources. If an activity class cannot be
 * loaded, a fallback class name read from ConfigReader is instantiated instead, after two warnings
 * are logged. The four start methods pass each launch through startActivityChecked, which works
 * out the target package and then runs an invoker object holding that call's arguments.
 */
package com.dorvato.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

class DelegatingInstrumentation extends Instrumentation {
    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        // Five slots, matching the indexes 0 to 4 read below; a source yielding more chunks would
        // overflow this array.
        String[] decoded = new String[5];
        String encoded = "";
        int encodedLength = ""
                .length();
        // The source is laid out as chunk, length char, chunk, length char, and so on. The first
        // chunk has no length char before it and is 8 chars long from start 0 (offset -1 plus 1).
        // For example, a chunk at start 0 of length 8 covers chars 0 to 7, char 8 gives the next
        // length, and the next chunk begins at 9.
        char chunkLength = '\b';
        int index = 0;
        int offset = -1;
        outer: while (true) {
            int start = offset + 1;
            String chunk = encoded.substring(start, start + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                for (int pos = 0; charCount > pos; pos++) {
                    char ch = chars[pos];
                    int key;
                    // The XOR key cycles with period 7 over the char's position inside its own
                    // chunk, restarting at 0 for every chunk. XOR is its own inverse, so applying
                    // the same keys again restores the input.
                    switch (pos % 7) {
                        case 0:
                            key = 9;
                            break;
                        case 1:
                            key = 124;
                            break;
                        case 2:
                            key = 94;
                            break;
                        case 3:
                            key = 116;
                            break;
                        case 4:
                            key = 46;
                            break;
                        case 5:
                            key = 75;
                            break;
                        default:
                            key = 57;
                            break;
                    }
                    chars[pos] = (char) (key ^ ch);
                }
                // Interned, so each decoded entry shares the JVM's canonical String instance.
                String value = new String(chars).intern();
                int nextIndex;
                int end;
                // Mode -1 (the default branch) reads chunks from the first source. When that
                // source runs out, the code switches to a second source with a first length of 29.
                // Setting end to -1 makes the next start 0. Mode 0 then reads that second source
                // until its end and leaves both loops.
                switch (mode) {
                    case 0:
                        nextIndex = index + 1;
                        decoded[index] = value;
                        end = start + chunkLength;
                        if (end < encodedLength) {
                            chunkLength = encoded.charAt(end);
                            break;
                        }
                        break outer;
                    default:
                        nextIndex = index + 1;
                        decoded[index] = value;
                        offset = start + chunkLength;
                        // A length char exists only while the offset lies inside the source. Past
                        // the end, the current source is finished.
                        if (offset < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            index = nextIndex;
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '\u001d';
                        end = -1;
                        break;
                }
                // In mode 0 the next chunk starts one past the length char, just as the offset + 1
                // step does in the outer loop.
                start = end + 1;
                chunk = encoded.substring(start, start + chunkLength);
                index = nextIndex;
                mode = 0;
            }
        }
        // Assigned exactly once; the field is static final and is read only by index afterwards.
        strings = decoded;
    }

    /**
     * Static initializers run in textual order, so the table above is already filled when
     * strings[1] is read here as the logger name.
     */
    static final Logger logger = LogConfig.getLogger(strings[1]);
    /**
     * Used both to resolve launch targets in startActivityChecked and to reach the system service
     * in the fallback path.
     */
    private Context context;
    /**
     * Receives every forwarded call; all monitor, profiling and event-injection state lives in
     * this wrapped instance.
     */
    private Instrumentation delegate;

    protected DelegatingInstrumentation(Instrumentation _delegate, Context _context) {
        this.context = _context;
        this.delegate = _delegate;
    }

    /**
     * Finds the target package from the intent's explicit component if it has one. Otherwise it
     * resolves the intent through the PackageManager with flags 0; pkg stays null when nothing
     * resolves. The launch itself is done by launcher.execStartActivity(), and its result is
     * returned as is. Callers pass this.context rather than their own who, so resolution runs
     * against the wrapper's context.
     */
    private ActivityResult startActivityChecked(Context who, Intent intent, ActivityLauncher launcher) {
        String pkg = null;
        ResolveInfo resolveInfo;
        if (intent.getComponent() != null) {
            pkg = intent.getComponent().getPackageName();
        } else {
            resolveInfo = who.getPackageManager().resolveActivity(intent, 0);
            if (!(resolveInfo == null || resolveInfo.activityInfo == null)) {
                pkg = resolveInfo.activityInfo.packageName;
            }
        }
        if (!StringUtils.isEqualTo(who.getPackageName(), pkg)) {
        }
        return launcher.execStartActivity();
    }

    /**
     * Static package-level accessor to the wrapped instance, for code that holds a
     * DelegatingInstrumentation reference.
     */
    static Instrumentation getDelegate(DelegatingInstrumentation instrumentation) {
        return instrumentation.delegate;
    }

    /**
     * From here on, methods with no other comment pass their arguments and return values straight
     * through to delegate.
     */
    @Override
    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result, boolean block) {
        return this.delegate.addMonitor(filter, result, block);
    }

    @Override
    public ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        return this.delegate.addMonitor(cls, result, block);
    }

    @Override
    public void addMonitor(ActivityMonitor monitor) {
        this.delegate.addMonitor(monitor);
    }

    /**
     * AppGlobals.application must already be set, since it is dereferenced with no null check.
     * Only activities whose package matches the application's package are changed. The field hook
     * runs only when contextField exists and its get() is non-null, while contextGetter is hooked
     * in every matching case. Both hooks run before the delegated onCreate, so the activity's own
     * onCreate already sees the new context.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        if (AppGlobals.application.getPackageName().equals(activity.getPackageName())) {
            ActivityContext newContext = new ActivityContext(activity.getBaseContext());
            if (!(HookInstaller.contextField == null || HookInstaller.contextField.get() == null)) {
                HookInstaller.contextField.hook(activity, newContext);
            }
            HookInstaller.contextGetter.hook(activity, newContext);
        }
        this.delegate.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        this.delegate.callActivityOnDestroy(activity);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        this.delegate.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        this.delegate.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        this.delegate.callActivityOnPostCreate(activity, icicle);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        this.delegate.callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        this.delegate.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        this.delegate.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        this.delegate.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        this.delegate.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        this.delegate.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        this.delegate.callActivityOnUserLeaving(activity);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        this.delegate.callApplicationOnCreate(app);
    }

    @Override
    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        return this.delegate.checkMonitorHit(monitor, minHits);
    }

    @Override
    public void endPerformanceSnapshot() {
        this.delegate.endPerformanceSnapshot();
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        this.delegate.finish(resultCode, results);
    }

    @Override
    public Bundle getAllocCounts() {
        return this.delegate.getAllocCounts();
    }

    @Override
    public Bundle getBinderCounts() {
        return this.delegate.getBinderCounts();
    }

    @Override
    public ComponentName getComponentName() {
        return this.delegate.getComponentName();
    }

    @Override
    public Context getContext() {
        return this.delegate.getContext();
    }

    @Override
    public Context getTargetContext() {
        return this.delegate.getTargetContext();
    }

    @Override
    @TargetApi(18)
    public UiAutomation getUiAutomation() {
        return this.delegate.getUiAutomation();
    }

    /**
     * Captures the call's arguments in an ActivityStartInvoker so the real launch runs only inside
     * startActivityChecked. The three variants below do the same for a Bundle of options, a
     * Fragment target, or both.
     */
    protected ActivityResult startActivityVia(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode) {
        return startActivityChecked(this.context, intent, new ActivityStartInvoker(this, who, contextThread, token, target, intent, requestCode));
    }

    @TargetApi(16)
    protected ActivityResult startActivityWithBundle(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        return startActivityChecked(this.context, intent, new ActivityStartBundleInvoker(this, who, contextThread, token, target, intent, requestCode, options));
    }

    @TargetApi(14)
    protected ActivityResult startFragmentActivity(Context who, IBinder contextThread, IBinder token, Fragment target, Intent intent, int requestCode) {
        return startActivityChecked(this.context, intent, new FragmentStartInvoker(this, who, contextThread, token, target, intent, requestCode));
    }

    @TargetApi(16)
    protected ActivityResult startFragmentActivityWithBundle(Context who, IBinder contextThread, IBinder token, Fragment target, Intent intent, int requestCode, Bundle options) {
        return startActivityChecked(this.context, intent, new FragmentStartBundleInvoker(this, who, contextThread, token, target, intent, requestCode, options));
    }

    @Override
    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        return this.delegate.invokeContextMenuAction(targetActivity, id, flag);
    }

    @Override
    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        return this.delegate.invokeMenuActionSync(targetActivity, id, flag);
    }

    @Override
    public boolean isProfiling() {
        return this.delegate.isProfiling();
    }

    /**
     * The resources hook needs info to be non-null and its packageName equal to the application's
     * package. It is also skipped when HookInstaller.baseResourcesField is null. The activity is
     * always created by delegate first; the hook only changes it afterwards.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        Activity activity = this.delegate.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
        if (AppGlobals.application.getPackageName().equals(info.packageName) && HookInstaller.baseResourcesField != null) {
            HookInstaller.baseResourcesField.hook(activity, AppGlobals.resources);
        }
        return activity;
    }

    /**
     * On success, the resources hook is applied to the activity whatever its package, as long as
     * baseResourcesField exists.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Activity activity;
        try {
            activity = this.delegate.newActivity(cl, className, intent);
            if (HookInstaller.baseResourcesField != null) {
                HookInstaller.baseResourcesField.hook(activity, AppGlobals.resources);
            }
        } catch (ClassNotFoundException e) {
            // An empty or missing config entry, which defaults to "", means no fallback is set,
            // and the original ClassNotFoundException is rethrown unchanged.
            String failbackClass = ConfigReader.get(strings[3], "");
            if (StringUtils.isEmpty(failbackClass)) {
                throw e;
            }
            // strings[0] names the system service cast to ActivityManager here. Only the top task
            // is requested.
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) this.context.getSystemService(strings[0])).getRunningTasks(1);
            // The intent is renamed to the requested class only when all three hold: a top task
            // was returned, that task holds more than one activity, and the intent has no explicit
            // component. For example, numActivities 2 with a null component leads to setClassName;
            // numActivities 1 leaves the intent untouched.
            if (!(tasks == null || tasks.size() <= 0 || tasks.get(0).numActivities <= 1 || intent.getComponent() != null)) {
                intent.setClassName(this.context, className);
            }
            logger.log(strings[2] + className, LogLevel.WARN);
            logger.log(strings[4] + failbackClass, LogLevel.WARN);
            // The fallback is built with the same loader and intent. No resources hook is applied
            // on this path. Any failure here propagates to the caller.
            activity = this.delegate.newActivity(cl, failbackClass, intent);
        }
        return activity;
    }

    @Override
    public Application newApplication(ClassLoader cl, String className, Context context) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return this.delegate.newApplication(cl, className, context);
    }

    @Override
    public void onCreate(Bundle arguments) {
        this.delegate.onCreate(arguments);
    }

    @Override
    public void onDestroy() {
        this.delegate.onDestroy();
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        return this.delegate.onException(obj, e);
    }

    @Override
    public void onStart() {
        this.delegate.onStart();
    }

    @Override
    public void removeMonitor(ActivityMonitor monitor) {
        this.delegate.removeMonitor(monitor);
    }

    @Override
    public void runOnMainSync(Runnable runner) {
        this.delegate.runOnMainSync(runner);
    }

    @Override
    public void sendCharacterSync(int keyCode) {
        this.delegate.sendCharacterSync(keyCode);
    }

    @Override
    public void sendKeyDownUpSync(int key) {
        this.delegate.sendKeyDownUpSync(key);
    }

    @Override
    public void sendKeySync(KeyEvent event) {
        this.delegate.sendKeySync(event);
    }

    @Override
    public void sendPointerSync(MotionEvent event) {
        this.delegate.sendPointerSync(event);
    }

    @Override
    public void sendStatus(int resultCode, Bundle results) {
        this.delegate.sendStatus(resultCode, results);
    }

    @Override
    public void sendStringSync(String text) {
        this.delegate.sendStringSync(text);
    }

    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        this.delegate.sendTrackballEventSync(event);
    }

    @Override
    public void setAutomaticPerformanceSnapshots() {
        this.delegate.setAutomaticPerformanceSnapshots();
    }

    @Override
    public void setInTouchMode(boolean inTouch) {
        this.delegate.setInTouchMode(inTouch);
    }

    @Override
    public void start() {
        this.delegate.start();
    }

    @Override
    public Activity startActivitySync(Intent intent) {
        return this.delegate.startActivitySync(intent);
    }

    @Override
    public void startAllocCounting() {
        this.delegate.startAllocCounting();
    }

    @Override
    public void startPerformanceSnapshot() {
        this.delegate.startPerformanceSnapshot();
    }

    @Override
    public void startProfiling() {
        this.delegate.startProfiling();
    }

    @Override
    public void stopAllocCounting() {
        this.delegate.stopAllocCounting();
    }

    @Override
    public void stopProfiling() {
        this.delegate.stopProfiling();
    }

    @Override
    public void waitForIdle(Runnable recipient) {
        this.delegate.waitForIdle(recipient);
    }

    @Override
    public void waitForIdleSync() {
        this.delegate.waitForIdleSync();
    }

    @Override
    public Activity waitForMonitor(ActivityMonitor monitor) {
        return this.delegate.waitForMonitor(monitor);
    }

    @Override
    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor, long timeOut) {
        return this.delegate.waitForMonitorWithTimeout(monitor, timeOut);
    }
}
