package com.jetbrains.html.escape;

/**
 * Maps character reference names to the characters they stand for, both ways.
 */
interface EntityLookup {
    void add(String name, int value);

    /** The name of the character, or null when it has none. */
    String name(int value);

    /** The character of the name, or -1 for an unknown name. */
    int value(String name);
}
