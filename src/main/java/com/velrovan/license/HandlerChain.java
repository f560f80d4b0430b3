package com.velrovan.license;

/**
 * Hands every value to the secondary handlers, then to the primary one, whose answer is the result.
 */
class HandlerChain extends SingleHandler {
    private final JsonHandler[] secondary;

    HandlerChain(JsonHandler[] secondary, JsonHandler primary) {
        super(primary);
        this.secondary = secondary;
    }

    @Override
    public boolean selectValue(String name, String text) {
        for (JsonHandler handler : secondary) {
            handler.handle(name, text);
        }
        return super.selectValue(name, text);
    }

    Object result() {
        return value;
    }
}
