package com.velrovan.license;

import com.app.common.data.ItemNode;
import com.velrovan.license.check.Environment;
import com.velrovan.license.check.LicenseSource;
import com.velrovan.license.check.Step;

/**
 * The step that takes the licence of the chosen item: it must have one, not expired when the check started.
 */
class LicenseChecker2 extends Step<Boolean> implements LicenseSource {
    LicenseChecker2(AbstractPluginLifecycle host, Environment context) {
        super(context);
    }

    @Override
    public void apply(ItemNode node) throws StepException {
        if (node == null) throw new StepException("no licence");
        if (node.getDate() != null && node.getDate().before(context.getTimestamp())) {
            throw new StepException("licence expired on " + node.getDate());
        }
    }
}
