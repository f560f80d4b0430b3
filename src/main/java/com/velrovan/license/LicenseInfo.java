package com.velrovan.license;

import com.app.common.data.ItemNode;

import java.util.Date;

/**
 * An item that holds a licence: its key and sub-key, checked by the licence's checker.
 */
public class LicenseInfo extends ItemNode {
    private final LicenseChecker checker;
    private final String key;
    private final String subKey;

    public LicenseInfo(Date date, String description, LicenseChecker checker, String key, String subKey) {
        super(date, false, description, true);
        this.checker = checker;
        this.key = key;
        this.subKey = subKey;
    }

    public LicenseChecker getChecker() {
        return checker;
    }

    public String getKey() {
        return key;
    }

    public String getSubKey() {
        return subKey;
    }
}
