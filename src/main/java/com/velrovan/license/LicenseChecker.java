package com.velrovan.license;

import java.util.function.Function;

/**
 * Holds a licence key and answers the requests made of it.
 */
public class LicenseChecker {
    private final Object key;

    public LicenseChecker(Object key) {
        this.key = key;
    }

    public Object evaluate(Function<Object, ?> request) {
        return request.apply(key);
    }
}
