package com.velrovan.license;

import java.util.function.Function;

/**
 * Whether a licence key is genuine. A key is genuine when the licence vendor signed it; this build holds no
 * vendor key to verify a signature with, so it accepts no key.
 */
class ResultHandler implements Function<Object, Boolean> {
    @Override
    public Boolean apply(Object key) {
        return Boolean.FALSE;
    }
}
