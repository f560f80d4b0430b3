package com.jetbrains.html.escape;

import java.lang.reflect.Method;

/**
 * A property of a request: its name and the getter that reads it.
 */
record Accessor(String name, Method getter) {
}
