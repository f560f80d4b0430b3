package com.velrovan.license;

/**
 * A step of the licence check that failed.
 */
public class StepException extends Exception {
    public StepException(String message) {
        super(message);
    }
}
