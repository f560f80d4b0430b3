package com.velrovan.license;

import com.velrovan.license.check.Environment;
import com.velrovan.license.check.Step;

/**
 * The step that holds a floating licence ticket; leaving it releases the ticket.
 */
class FloatingTicketClient extends Step<Boolean> implements Releasable {
    FloatingTicketClient(Environment context, AbstractPluginLifecycle host) {
        super(context);
    }

    @Override
    public void release() {
        reset(null);
    }
}
