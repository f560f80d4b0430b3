/*
 * Answers whether a licence key's decoded payload contains both given values.
 */
package com.velrovan.license;

import java.util.function.Function;

/**
 * Whether a licence key's payload names both values.
 */
public class TwoValueHolder implements Function<Object, Boolean> {
    private final String first;
    private final String second;

    public TwoValueHolder(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Boolean apply(Object key) {
        // Each value is searched for on its own, so the two may appear in either order or overlap.
        String payload = LicenseStrings.decodePayload(String.valueOf(key));
        return payload.contains(first) && payload.contains(second);
    }
}
