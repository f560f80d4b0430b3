package com.velrovan.license;

/**
 * A step that holds something until it is released.
 */
interface Releasable {
    void release();
}
