/*
 * Logging sink contract for text messages and throwables, with an enabled check.
 */
package com.g.z.logging;

import org.jetbrains.annotations.NonNls;

public interface Logger2 {
  void log(@NonNls String message);
  
  boolean isEnabled();
  
  void log(Throwable throwable);
}
