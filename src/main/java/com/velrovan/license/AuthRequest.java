package com.velrovan.license;

/**
 * Why the user is asked to sign in to the account.
 */
public enum AuthRequest {
    OTHER
}
