package com.velrovan.license;

/**
 * The date a licence of the given label is to be renewed by.
 */
class RenewalRequest extends SingleValueHolder {
    RenewalRequest(String label) {
        super(label);
    }
}
