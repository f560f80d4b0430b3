package com.jetbrains.g.z.g.g.g;

/**
 * A mark the notification utilities keep.
 */
public interface i {
}
