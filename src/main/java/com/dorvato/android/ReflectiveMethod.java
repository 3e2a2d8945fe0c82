/*
 * Resolves one declared method by name and parameter types and makes it accessible. A lookup error
 * or a modifier mismatch is reported through HookManager.report instead of being thrown. invoke
 * then calls the stored method reflectively.
 */
package com.dorvato.android;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectiveMethod {

    /**
     * Decoded with its own seven-entry XOR key; it sits between the method and the required
     * modifiers in the mismatch message.
     */
    private static final String SEPARATOR;

    // Decodes the message separator.
    static {
        char[] buffer = "".toCharArray();
        int index = 0;

        for (int length = buffer.length; length > index; ++index) {
            char current = buffer[index];
            char key;
            switch (index % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 84;
                    break;
                case 4:
                    key = 76;
                    break;
                case 5:
                    key = 32;
                    break;
                default:
                    key = 103;
                    break;
            }

            buffer[index] = (char) (current ^ key);
        }

        SEPARATOR = (new String(buffer)).intern();
    }

    protected final Method method;

    /**
     * A null targetClass leaves method null without any report.
     */
    ReflectiveMethod(Class targetClass, String name, Class[] parameterTypes, int requiredModifiers) throws ReflectionException {
        if (targetClass == null) {
            this.method = null;
        } else {
            Method found = null;

            try {
                found = targetClass.getDeclaredMethod(name, parameterTypes);
                if (requiredModifiers > 0) {
                    int modifiers = found.getModifiers();
                    // Every required bit must be set. For example, required 0x9 against a method
                    // with 0x1 gives 0x1 & 0x9 = 0x1, which is not 0x9, so it is reported. Zero or
                    // negative skips the check.
                    if ((modifiers & requiredModifiers) != requiredModifiers) {
                        ReflectionException mismatch = new ReflectionException(found + SEPARATOR + requiredModifiers);
                        HookManager.report(mismatch);
                    }
                }

                found.setAccessible(true);
            } catch (Exception e) {
                ReflectionException wrapped = new ReflectionException(e);
                wrapped.addContext(targetClass);
                wrapped.addContext(name);
                HookManager.report(wrapped);
            } finally {
                // Assigns the final field on every path: null if the lookup failed, or the found
                // method even when setAccessible threw.
                this.method = found;
            }

        }
    }

    /**
     * Returns null after printing the stack trace when access is refused. Exceptions from the
     * target arrive wrapped in InvocationTargetException, and a null method throws
     * NullPointerException.
     */
    protected Object invoke(Object target, Object[] args) throws IllegalArgumentException, InvocationTargetException {
        Object result = null;

        try {
            result = this.method.invoke(target, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return result;
    }

    protected Method getMethod() {
        return this.method;
    }

}
