// Part of the example, which plays the host: reaches the package-private entity escaper for it.
package com.jetbrains.html.escape;

public final class ExampleEscape {
    public static String escape(String text) {
        return EntityEscaper.instance.escape(0L, text);
    }

    public static String unescape(String text) {
        return EntityEscaper.instance.unescape(text);
    }
}
