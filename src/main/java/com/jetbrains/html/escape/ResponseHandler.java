package com.jetbrains.html.escape;

/**
 * Turns an HTTP status code and the response body into the result of a request.
 */
public interface ResponseHandler {
    Object handle(int responseCode, String body);
}
