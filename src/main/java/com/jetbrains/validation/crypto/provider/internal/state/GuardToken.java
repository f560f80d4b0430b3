package com.jetbrains.validation.crypto.provider.internal.state;

/**
 * The token of a validation in progress; none is held until one is set.
 */
public class GuardToken {
    private static volatile Object token;

    public static Object getToken() {
        return token;
    }
}
