/*
 * Message peer whose own Descriptor may be null; dispatch takes a Message together with a
 * Descriptor.
 */
package com.g.z.transport;

import com.app.core.protocol.Message;
import com.app.core.model.Descriptor;

import org.jetbrains.annotations.Nullable;

public interface Endpoint {
  @Nullable
  Descriptor getDescriptor();
  
  void dispatch(Message message, Descriptor descriptor);
}
