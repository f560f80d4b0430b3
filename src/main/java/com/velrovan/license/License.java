package com.velrovan.license;

import java.util.Date;

/**
 * A licence: who holds it, for what, from when to when, and what it grants.
 */
public interface License {
    String getName();

    LicenseChecker getEvaluator();

    String getLabel();

    Date getStartDate();

    boolean isActive();

    boolean checkActive(boolean strict);

    Date getExpiry();

    String describe();

    boolean hasFeatureE();

    boolean isPerpetual();

    boolean hasFeatureP();

    boolean isOffline();

    boolean hasFeatureO();

    int getRevision();

    Date getIssueDate();
}
