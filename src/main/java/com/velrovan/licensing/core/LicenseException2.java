package com.velrovan.licensing.core;

/**
 * A licence that fails its checks.
 */
public class LicenseException2 extends Exception {
    public LicenseException2(String message) {
        super(message);
    }
}
