// Stand-in for this package's missing reflection failure: the failure, with the class and the
// member name that it concerns.
package com.dorvato.android;

class ReflectionException extends Exception {
    private static final long serialVersionUID = 1L;

    private Class targetClass;
    private String memberName;

    ReflectionException(String message) {
        super(message);
    }

    ReflectionException(Throwable cause) {
        super(cause);
    }

    void addContext(Class targetClass) {
        this.targetClass = targetClass;
    }

    void addContext(String memberName) {
        this.memberName = memberName;
    }

    Class getTargetClass() {
        return targetClass;
    }

    String getSignature() {
        return memberName;
    }

    String getMemberName() {
        return memberName;
    }
}
