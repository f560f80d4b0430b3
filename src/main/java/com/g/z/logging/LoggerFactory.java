/*
 * Creates a named Logger2; the registry's default factory returns no-op loggers.
 */
package com.g.z.logging;

public interface LoggerFactory {
  Logger2 createLogger(String name);
}
