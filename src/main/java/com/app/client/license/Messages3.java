package com.app.client.license;

import java.text.MessageFormat;

/**
 * Fills a message's {0}-style placeholders with its parameters.
 */
public final class Messages3 {
    public static String message(String pattern, Object... params) {
        return MessageFormat.format(pattern, params);
    }
}
