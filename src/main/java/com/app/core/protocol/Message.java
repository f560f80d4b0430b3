package com.app.core.protocol;

/**
 * A message carried between endpoints by a channel.
 */
public interface Message {
}
