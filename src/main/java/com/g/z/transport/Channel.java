/*
 * Message handler bound to a non-null Descriptor; handle receives each message with its source
 * Endpoint and may throw.
 */
package com.g.z.transport;

import com.app.core.protocol.Message;
import com.app.core.model.Descriptor;

import org.jetbrains.annotations.NotNull;

public interface Channel {
  @NotNull
  Descriptor getDescriptor();
  
  void handle(Endpoint endpoint, Message message) throws Exception;
}
