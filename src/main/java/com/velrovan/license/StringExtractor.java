package com.velrovan.license;

import java.util.function.Function;

/**
 * The text of a licence key.
 */
class StringExtractor implements Function<Object, String> {
    @Override
    public String apply(Object key) {
        return String.valueOf(key);
    }
}
