package com.velrovan.license;

/**
 * Thrown to stop a parse early; {@link JsonDecoder#parseInto} catches it and returns the selector.
 */
class SkipException extends RuntimeException {
}
