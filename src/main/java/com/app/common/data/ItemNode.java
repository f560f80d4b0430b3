/*
 * Holds one immutable licence-list entry. isExpired and isExpiringSoon compare its end date with
 * the clock on each call, so their answers change over time while the object does not.
 */
package com.app.common.data;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * An item of the licence list: the date its licence ends (null when it has none) and its description.
 */
public class ItemNode {
    /**
     * 30 days in milliseconds: 30 × 86,400,000 = 2,592,000,000.
     */
    private static final long SOON = TimeUnit.DAYS.toMillis(30);

    private final Date date;
    private final boolean perpetual;
    private final String description;
    private final boolean selectable;

    public ItemNode(Date date, boolean perpetual, String description, boolean selectable) {
        this.date = date;
        this.perpetual = perpetual;
        this.description = description;
        this.selectable = selectable;
    }

    public Date getDate() {
        return date;
    }

    public boolean isPerpetual() {
        return perpetual;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isExpired() {
        // A null date means no end, so never expired; the strict comparison keeps a date equal to
        // now unexpired.
        return date != null && date.getTime() < System.currentTimeMillis();
    }

    /** Ends within 30 days. */
    public boolean isExpiringSoon() {
        // Example: a date 10 days ahead leaves 864,000,000 ms, below SOON, so true; 40 days ahead
        // gives false, as does any expired date.
        return date != null && !isExpired() && date.getTime() - System.currentTimeMillis() < SOON;
    }
}
