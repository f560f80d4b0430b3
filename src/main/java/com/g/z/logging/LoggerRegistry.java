/*
 * Holds a process-wide, publicly replaceable logger factory that defaults to no-op loggers, plus
 * an integer level that getCode maps to a code.
 */
package com.g.z.logging;

import com.app.core.protocol.errors.ChainedException;

public class LoggerRegistry {
  public static LoggerFactory factory = new NullLoggerFactory();
  private static int level;
  
  public static void setLevel(int level) {
    LoggerRegistry.level = level;
  }
  
  public static int getLevel() {
    return level;
  }
  
  static {
    // The starting level is 78, so getCode returns 0 until setLevel(0) is called.
    setLevel(78);
  }
  
  // Yields 75 only while the level is 0, otherwise 0.
  public static int getCode() {
    int level = getLevel();
    try {
      switch (level) {
        case 0 -> {
          return 75;
        }
        default -> {
          return 0;
        }
      } 
    } catch (ChainedException e) {
      throw passThrough(e);
    } 
  }
  
  private static ChainedException passThrough(ChainedException e) {
    return e;
  }
}
