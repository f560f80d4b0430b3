package com.velrovan.license;

import java.lang.reflect.InvocationHandler;
import java.util.Arrays;

/**
 * Answers every call on a proxy with the text of its arguments, which is never a licence key.
 */
class ProxyHandler {
    static final InvocationHandler HANDLER = (proxy, method, args) -> Arrays.toString(args);
}
