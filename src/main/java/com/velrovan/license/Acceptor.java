package com.velrovan.license;

import com.velrovan.license.check.Environment;
import com.velrovan.license.check.Step;

/**
 * The step where the user accepts the licence terms.
 */
class Acceptor extends Step<Boolean> {
    Acceptor(Environment context, AbstractPluginLifecycle host) {
        super(context);
    }
}
