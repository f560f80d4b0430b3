package com.app.core.protocol.errors;

/**
 * An unchecked failure that is handed on unchanged through the layers it crosses.
 */
public class ChainedException extends RuntimeException {
}
