/*
 * Checks that LoggerRegistry reports code 75 at level 0 and 0 at level 3, and that a
 * NullLoggerFactory logger is disabled.
 */
package com.g.z.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LoggerRegistryTest {
    @Test
    public void codeIs75OnlyAtLevelZero() {
        // The level is global, so it is restored in finally whatever the assertions do.
        int before = LoggerRegistry.getLevel();
        try {
            LoggerRegistry.setLevel(0);
            assertEquals(75, LoggerRegistry.getCode());
            LoggerRegistry.setLevel(3);
            assertEquals(0, LoggerRegistry.getCode());
        } finally {
            LoggerRegistry.setLevel(before);
        }
        assertFalse(new NullLoggerFactory().createLogger("any").isEnabled());
    }
}
