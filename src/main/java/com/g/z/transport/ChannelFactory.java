/*
 * Opens a Channel for the given Descriptor.
 */
package com.g.z.transport;

import com.app.core.model.Descriptor;

public interface ChannelFactory {
  Channel open(Descriptor descriptor);
}
