// Stand-in for this package's missing field handle (made by ClassLookup.findField, which makes
// none here). The hook framework is not rebuilt: it holds no field and hooks nothing.
package com.dorvato.android;

class FieldLookup {

    private FieldLookup() {
    }

    void checkValueType(Class type) throws ReflectionException {
    }

    void checkType(Class type) throws ReflectionException {
    }

    Object get() {
        return null;
    }

    void hook(Object target, Object value) {
    }
}
