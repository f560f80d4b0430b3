package com.velrovan.license;

import java.lang.reflect.Method;
import java.util.NoSuchElementException;

/**
 * Packs the arguments of reflective calls, and looks their methods up by id. The table of method names is not
 * part of this build, so no id resolves.
 */
public final class ReflectionHelper {
    public static Object[] args(Object... args) {
        return args;
    }

    public static Object[] arguments(Object... args) {
        return args;
    }

    public static Object[] noArgs() {
        return new Object[0];
    }

    public static Object[] noArguments() {
        return new Object[0];
    }

    public static Method lookup(long id, long key) {
        return resolve(id, key);
    }

    public static Method lookupMethod(long id, long key) {
        return resolve(id, key);
    }

    public static Method findMethod(long id, long key) {
        return resolve(id, key);
    }

    private static Method resolve(long id, long key) {
        throw new NoSuchElementException("no method of id " + id);
    }
}
