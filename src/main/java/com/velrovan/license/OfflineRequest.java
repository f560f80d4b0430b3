package com.velrovan.license;

import java.util.function.Function;

/**
 * Whether a licence key is perpetual: its payload names no date.
 */
class OfflineRequest implements Function<Object, Boolean> {
    @Override
    public Boolean apply(Object key) {
        return LicenseStrings.parseDate(LicenseStrings.decodePayload(String.valueOf(key))) == null;
    }
}
