package com.velrovan.license.check;

/**
 * A state of the licence check: its name and the title shown for it.
 */
public class ErrorContext {
    private final String name;
    private final String title;

    public ErrorContext(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
