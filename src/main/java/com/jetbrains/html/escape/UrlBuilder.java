package com.jetbrains.html.escape;

/**
 * The addresses of the licence and account service, from the setting license.server.url.
 */
class UrlBuilder {
    static String serverUrl(long key) {
        return System.getProperty("license.server.url", "http://localhost");
    }

    static String userIdUrl(char keyHigh, long keyLow) {
        return serverUrl(keyLow) + "/obtainUserId";
    }
}
