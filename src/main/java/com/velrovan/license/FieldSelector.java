package com.velrovan.license;

/**
 * Receives what {@link JsonDecoder} reads. Each method answers whether the reader goes on:
 * false for an object or array skips it, false for a value or an end stops the parse.
 */
interface FieldSelector {
    boolean enterObject(String name);

    boolean leaveObject(String name);

    boolean enterArray(String name);

    boolean leaveArray(String name);

    boolean selectValue(String name, String text);
}
