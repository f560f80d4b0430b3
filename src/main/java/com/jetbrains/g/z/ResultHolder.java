package com.jetbrains.g.z;

/**
 * A value that a task run elsewhere can set, for its caller to read.
 */
public class ResultHolder<T> {
    private volatile T value;

    public ResultHolder(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
