/*
 * Ignores the requested name and returns a new NullLogger on each call.
 */
package com.g.z.logging;

class NullLoggerFactory implements LoggerFactory {
  @Override
  public Logger2 createLogger(String factoryName) {
    return new NullLogger();
  }
}
