package com.velrovan.license;

import com.velrovan.license.check.Environment;
import com.velrovan.license.check.Step;

/**
 * The last step, which closes the check.
 */
class Closer extends Step<Boolean> {
    Closer(Environment context) {
        super(context);
    }
}
