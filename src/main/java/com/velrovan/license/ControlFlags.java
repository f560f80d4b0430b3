package com.velrovan.license;

/**
 * The flags that switch the licence checks to their second form. This build sets none.
 */
class ControlFlags {
    static int[] get() {
        return null;
    }
}
