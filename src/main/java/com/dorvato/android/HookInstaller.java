/*
 * Resolves reflective handles to Android framework internals once per process: activity-thread
 * classes and their instrumentation, list and map fields, resource, asset, theme and
 * context-wrapper classes and fields, and a few methods. The handles are kept in protected static
 * fields. installHooks drives the work. It registers an instance as HookManager's assertion
 * listener, then runs class lookups, hooks, field lookups and method lookups in that order,
 * because the later steps read the class handles set first. Failures reported to the listener are
 * gathered into one AggregateException. Static flags record whether setup was tried and whether it
 * succeeded.
 */
package com.dorvato.android;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.Map;

class HookInstaller extends PrivateConstructorBase implements AssertionListener {

    protected static FieldLookup stringResolver;

    protected static FieldLookup resourcesHolder;

    protected static ClassLookup resourcesType;

    protected static FieldLookup resourcesFieldHolder;

    protected static ClassLookup serviceClass;

    protected static ClassLookup pendingHook;

    protected static ClassLookup activityThreadClass;

    protected static ReflectiveMethod noArgMethod;

    protected static FieldLookup arrayListMethod;

    protected static FieldLookup instrumentationMethod;

    protected static FieldLookup mapMethod;

    protected static FieldLookup fieldResolver;

    protected static ClassLookup applicationClass;

    protected static ReflectiveMethod applicationMethod;

    protected static ClassLookup assetManagerClass;

    protected static ReflectiveMethod assetPathMethod;

    protected static ClassLookup themeClass;

    protected static FieldLookup themeResourcesField;

    protected static FieldLookup themeField;

    protected static ClassLookup contextThemeWrapperClass;

    protected static FieldLookup contextField;

    protected static FieldLookup baseResourcesField;

    protected static FieldLookup themeGetter;

    protected static ClassLookup contextImplClass;

    protected static FieldLookup contextGetter;

    protected static ClassLookup resourcesImplClass;

    protected static ClassLookup activityThreadWrapper;

    protected static FieldLookup stringFieldHolder;

    protected static FieldLookup applicationFieldHolder;

    /**
     * Decoded string table; every class name, member name and log message used below is read from
     * it by index.
     */
    private static final String[] strings;

    static final Logger logger;

    /**
     * True only after an installHooks run that finished all steps with no collected failure.
     */
    protected static boolean initialized;

    /**
     * Set after the first installHooks call, so later calls return the cached initialized value
     * instead of retrying.
     */
    protected static boolean installAttempted;

    /**
     * While true, onAssertionFailure drops reported failures, so the lookups bracketed by it may
     * fail without failing the whole setup.
     */
    protected static boolean inInstallPhase;

    protected static ArrayList hookedClasses;

    protected static ArrayList hookedMethods;

    // Decodes the string table, then sets up the remaining static state.
    static {
        // Holds 27 slots, filled in order as each segment is decoded.
        String[] decryptedStrArr = new String[27];
        String decryptedContent = "";
        int contentLength = ""
                .length();
        // Each segment's length is stored as a char: the first length is this literal, and each
        // later one is the character just past the previous segment.
        char lengthChar = '\u0015';
        int decryptedStringArrIdx = 0;
        int outerIdx = -1;

        outer:
        while (true) {
            int idxStart = outerIdx + 1;
            String decryptedStr = decryptedContent.substring(idxStart, idxStart + lengthChar);
            int idxCharsAtDecodedStr = -1;

            while (true) {

                char[] chars = decryptedStr.toCharArray();
                int innerLength = chars.length;

                // Each char is XORed with a key picked by its position modulo 7, so the seven key
                // values repeat along the segment.
                for (int eachChar = 0; innerLength > eachChar; eachChar++) {
                    char charAtByte = chars[eachChar];
                    int xorChar;
                    switch (eachChar % 7) {
                        case 0:
                            xorChar = 92;
                            break;
                        case 1:
                            xorChar = 80;
                            break;
                        case 2:
                            xorChar = 43;
                            break;
                        case 3:
                            xorChar = 75;
                            break;
                        case 4:
                            xorChar = 54;
                            break;
                        case 5:
                            xorChar = 116;
                            break;
                        default:
                            xorChar = 96;
                            break;
                    }
                    chars[eachChar] = (char) (xorChar ^ charAtByte);
                }

                // Interning lets equal decoded strings share one instance.
                String decryptedInnerStr = (new String(chars)).intern();
                int nextArrIdx;
                int nextStart;
                // A value of -1 marks the first source and 0 marks the second. When the first
                // source runs out, the loop moves to a second source with its own starting length
                // and keeps filling the table from there.
                switch (idxCharsAtDecodedStr) {
                    case 0:
                        nextArrIdx = decryptedStringArrIdx + 1;
                        decryptedStrArr[decryptedStringArrIdx] = decryptedInnerStr;
                        nextStart = idxStart + lengthChar;
                        if (nextStart < contentLength) {
                            lengthChar = decryptedContent.charAt(nextStart);
                            break;
                        }
                        // The table is published only once both sources are exhausted; the logger
                        // is created after it because its name comes from the table.
                        strings = decryptedStrArr;
                        logger = LogConfig.getLogger(strings[5]);
                        initialized = false;
                        installAttempted = false;
                        inInstallPhase = false;
                        hookedClasses = new ArrayList();
                        hookedMethods = new ArrayList();
                        break outer;
                    default:
                        nextArrIdx = decryptedStringArrIdx + 1;
                        decryptedStrArr[decryptedStringArrIdx] = decryptedInnerStr;
                        outerIdx = idxStart + lengthChar;
                        if (outerIdx < contentLength) {
                            lengthChar = decryptedContent.charAt(outerIdx);
                            decryptedStringArrIdx = nextArrIdx;
                            continue outer;
                        }
                        decryptedContent = "";
                        contentLength = ""
                                .length();
                        lengthChar = '\u0016';
                        nextStart = -1;
                        break;
                }
                idxStart = nextStart + 1;
                decryptedStr = decryptedContent.substring(idxStart, idxStart + lengthChar);
                decryptedStringArrIdx = nextArrIdx;
                idxCharsAtDecodedStr = 0;
            }
        }

    }

    /**
     * Collects each failure reported while this instance is the listener; null means none so far.
     */
    private AggregateException failure = null;

    /**
     * Passes a null token, which the base constructor ignores.
     */
    protected HookInstaller() {
        super(null);
    }

    /**
     * Runs setup at most once and returns the cached result afterwards. Any throwable, including
     * the collected failure, is logged, sets initialized to false and is replaced by a new
     * AggregateException with a fixed message, so callers see only that wrapper.
     */
    protected static boolean installHooks() throws AggregateException {
        if (installAttempted) {
            return initialized;
        } else {
            HookInstaller hackManager = new HookInstaller();
            boolean inProgress = false;

            boolean result;
            try {
                inProgress = true;
                HookManager.setAssertionListener(hackManager);
                // On API level 11 a failure is recorded up front, so the run completes its lookups
                // but then fails at the check below.
                if (Build.VERSION.SDK_INT == 11) {
                    ReflectionException r = new ReflectionException(strings[11]);
                    hackManager.onAssertionFailure(r);
                }

                // Order matters: the field and method lookups dereference the class handles set by
                // initClassLookups.
                initClassLookups();
                initHooks();
                initMethodLookups();
                initReflectMethods();
                // Failures collected by onAssertionFailure are checked only here, after all four
                // steps have run.
                if (hackManager.failure != null) {
                    initialized = false;
                    throw hackManager.failure;
                }

                initialized = true;
                result = initialized;
                inProgress = false;
            } catch (Throwable thr) {
                initialized = false;
                logger.log(strings[25], LogLevel.ERROR, thr);
                throw new AggregateException(strings[21]);
            } finally {
                // inProgress is still true only when an exception escaped, so the listener is
                // cleared and the attempt is recorded here. On success the lines after the try do
                // the same.
                if (inProgress) {
                    HookManager.setAssertionListener((AssertionListener) null);
                    installAttempted = true;
                }
            }

            HookManager.setAssertionListener((AssertionListener) null);
            installAttempted = true;
            return result;
        }
    }

    /**
     * Picks one of two names for the wrapper class by API level (8 and below, or later), then
     * resolves the rest.
     */
    protected static void initClassLookups() throws ReflectionException {
        if (Build.VERSION.SDK_INT <= 8) {
            activityThreadWrapper = HookManager.findClass(strings[14]);
        } else {
            activityThreadWrapper = HookManager.findClass(strings[0]);
        }

        activityThreadClass = HookManager.findClass(strings[9]);
        resourcesType = HookManager.findClass(Resources.class);
        applicationClass = HookManager.findClass(Application.class);
        assetManagerClass = HookManager.findClass(AssetManager.class);
        resourcesImplClass = HookManager.findClass(strings[8]);
        serviceClass = HookManager.findClass(Service.class);
        themeClass = HookManager.findClass(strings[20]);
        contextThemeWrapperClass = HookManager.findClass(ContextThemeWrapper.class);
        contextImplClass = HookManager.findClass(strings[17]);
        // Failures for this class are suppressed, so its absence doesn't fail setup.
        inInstallPhase = true;
        pendingHook = HookManager.findClass(strings[16]);
        inInstallPhase = false;
    }

    /**
     * Resolves fields on the class handles from initClassLookups and checks each one's type
     * against the framework type the later code expects.
     */
    protected static void initMethodLookups() throws ReflectionException {
        instrumentationMethod = activityThreadClass.findField(strings[2]);
        instrumentationMethod.checkValueType(Instrumentation.class);
        arrayListMethod = activityThreadClass.findField(strings[10]);
        arrayListMethod.checkType(ArrayList.class);
        mapMethod = activityThreadClass.findField(strings[22]);
        mapMethod.checkType(Map.class);
        // This field is found by its type, the resources-impl class, on a nested class looked up
        // by name, not by a field name.
        fieldResolver = activityThreadClass.lookupClass(strings[18]).findField(resourcesImplClass.getTargetClass());
        applicationFieldHolder = activityThreadWrapper.findField(strings[13]);
        applicationFieldHolder.checkValueType(Application.class);
        resourcesHolder = activityThreadWrapper.findField(strings[6]);
        resourcesHolder.checkValueType(Resources.class);
        stringResolver = activityThreadWrapper.findField(strings[26]);
        stringResolver.checkValueType(String.class);
        stringFieldHolder = activityThreadWrapper.findField(strings[15]);
        stringFieldHolder.checkValueType(String.class);
        themeResourcesField = themeClass.findField(strings[6]);
        themeResourcesField.checkValueType(Resources.class);
        themeField = themeClass.findField(strings[4]);
        themeField.checkValueType(Resources.Theme.class);
        // Bracketed like pendingHook, so a missing context field is tolerated.
        inInstallPhase = true;
        contextField = contextThemeWrapperClass.findField(strings[19]);
        contextField.checkValueType(Context.class);
        inInstallPhase = false;
        themeGetter = contextThemeWrapperClass.findField(strings[4]);
        themeGetter.checkValueType(Resources.Theme.class);

        // From API 17, a field of ContextThemeWrapper is resolved as well. getDeclaredField throws
        // NoSuchFieldException rather than returning null, so a missing field only logs a warning
        // with the API level and leaves baseResourcesField null.
        try {
            if (Build.VERSION.SDK_INT >= 17 && contextThemeWrapperClass.getTargetClass().getDeclaredField(strings[6]) != null) {
                baseResourcesField = contextThemeWrapperClass.findField(strings[6]);
                baseResourcesField.checkValueType(Resources.class);
            }
        } catch (NoSuchFieldException e) {
            logger.log(strings[1] + Build.VERSION.SDK_INT, LogLevel.WARN);
        }

        contextGetter = contextImplClass.findField(strings[19]);
        contextGetter.checkValueType(Context.class);
        // Unlike the fields above, this one gets no type check.
        resourcesFieldHolder = resourcesType.findField(strings[23]);
    }

    /**
     * Resolves a no-argument method on the activity thread class, a String-taking method on
     * AssetManager and a Context-taking method on Application.
     */
    protected static void initReflectMethods() throws ReflectionException {
        noArgMethod = activityThreadClass.findMethod(strings[3], new Class[0]);
        assetPathMethod = assetManagerClass.findMethod(strings[12], new Class[]{String.class});
        applicationMethod = applicationClass.findMethod(strings[7], new Class[]{Context.class});
    }

    protected static void initHooks() throws ReflectionException {

    }

    /**
     * Outside the bracketed lookups, each reported exception is appended to a single
     * AggregateException created on first use; the method returns true in every case.
     */
    @Override
    public boolean onAssertionFailure(ReflectionException r) {
        if (!inInstallPhase) {
            if (failure == null) {
                failure = new AggregateException(strings[24]);
            }

            failure.addEntry(r);
        }

        return true;
    }
}
