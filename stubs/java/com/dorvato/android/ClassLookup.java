// Stand-in for this package's missing class handle (made by HookManager.findClass, which makes
// none here). The hook framework is not rebuilt: no member can be looked up.
package com.dorvato.android;

class ClassLookup {

    private ClassLookup() {
    }

    FieldLookup findField(String name) throws ReflectionException {
        throw new ReflectionException("Reflection hooks are not available in this build.");
    }

    FieldLookup findField(Class type) throws ReflectionException {
        throw new ReflectionException("Reflection hooks are not available in this build.");
    }

    ClassLookup lookupClass(String name) throws ReflectionException {
        throw new ReflectionException("Reflection hooks are not available in this build.");
    }

    ReflectiveMethod findMethod(String name, Class[] parameterTypes) throws ReflectionException {
        throw new ReflectionException("Reflection hooks are not available in this build.");
    }

    Class getTargetClass() {
        return null;
    }
}
