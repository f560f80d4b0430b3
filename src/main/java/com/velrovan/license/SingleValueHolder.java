package com.velrovan.license;

import java.util.Date;
import java.util.function.Function;

/**
 * The date a licence key gives for one value: the first date that follows it in the key's payload.
 */
public class SingleValueHolder implements Function<Object, Date> {
    private final String value;

    public SingleValueHolder(String value) {
        this.value = value;
    }

    @Override
    public Date apply(Object key) {
        String payload = LicenseStrings.decodePayload(String.valueOf(key));
        int at = payload.indexOf(value);
        return at < 0 ? null : LicenseStrings.parseDate(payload.substring(at + value.length()));
    }
}
