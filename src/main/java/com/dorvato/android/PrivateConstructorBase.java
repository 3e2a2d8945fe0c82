/*
 * Subclasses must construct through the token constructor; the token is ignored and may be null.
 */
package com.dorvato.android;

abstract class PrivateConstructorBase {

    private PrivateConstructorBase() {
    }

    PrivateConstructorBase(ConstructorToken token) {
        this();
    }

}
