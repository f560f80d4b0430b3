package com.jetbrains.html.escape;

import java.io.IOException;

/**
 * Gives the body of a successful response, and an IOException, returned rather than thrown, for any other.
 */
class TextResponseHandler implements ResponseHandler {
    @Override
    public Object handle(int responseCode, String body) {
        return responseCode == 200 ? body : new IOException("HTTP " + responseCode + ": " + body);
    }
}
