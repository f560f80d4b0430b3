package com.velrovan.license;

import java.io.IOException;

/**
 * A token the reader does not expect at its place in the document.
 */
class UnexpectedTokenException extends IOException {
    UnexpectedTokenException(String message) {
        super(message);
    }
}
