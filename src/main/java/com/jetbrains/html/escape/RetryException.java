package com.jetbrains.html.escape;

import java.io.IOException;

/**
 * The response failed its check but passed the fallback one: the request is worth another attempt.
 */
public class RetryException extends IOException {
}
