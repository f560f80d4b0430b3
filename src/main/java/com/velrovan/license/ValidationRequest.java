package com.velrovan.license;

import java.util.Date;
import java.util.function.Function;

/**
 * Whether a licence is in force now: between its start and end dates, and, when strict, with a genuine key.
 */
class ValidationRequest implements Function<Object, Boolean> {
    private final Date start;
    private final Date end;
    private final boolean strict;

    ValidationRequest(String label, Date start, Date end, boolean strict) {
        this.start = start;
        this.end = end;
        this.strict = strict;
    }

    @Override
    public Boolean apply(Object key) {
        Date now = new Date();
        return !now.before(start) && (end == null || !now.after(end)) && (!strict || new ResultHandler().apply(key));
    }
}
