package com.velrovan.common.model;

import com.velrovan.license.License;

/**
 * What every licence shares: its summary.
 */
public abstract class AbstractLicense implements License {
    protected String summary() {
        return getName() + " (" + getLabel() + ") from " + getStartDate();
    }
}
