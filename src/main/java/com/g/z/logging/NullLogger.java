/*
 * Logger2 that drops every message and throwable and always reports itself disabled.
 */
package com.g.z.logging;

class NullLogger implements Logger2 {
  @Override
  public void log(String message) {}
  
  @Override
  public boolean isEnabled() {
    return false;
  }
  
  @Override
  public void log(Throwable t) {}
}
