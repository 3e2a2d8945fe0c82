// Stand-in for this package's missing reflection hook manager. The hook framework is not rebuilt:
// no class can be looked up, and each reported failure goes to the registered listener.
package com.dorvato.android;

class HookManager {
    private static AssertionListener assertionListener;

    private HookManager() {
    }

    static void setAssertionListener(AssertionListener listener) {
        assertionListener = listener;
    }

    static void report(ReflectionException exception) {
        if (assertionListener != null) {
            assertionListener.onAssertionFailure(exception);
        }
    }

    static ClassLookup findClass(String className) throws ReflectionException {
        throw new ReflectionException("Reflection hooks are not available in this build.");
    }

    static ClassLookup findClass(Class clazz) throws ReflectionException {
        throw new ReflectionException("Reflection hooks are not available in this build.");
    }
}
