package com.velrovan.license;

/**
 * Walks the whole document and hands every value to one handler, until the handler gives a result.
 */
class SingleHandler implements FieldSelector {
    private final JsonHandler handler;
    Object value;

    SingleHandler(JsonHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean enterObject(String name) {
        return true;
    }

    @Override
    public boolean leaveObject(String name) {
        return true;
    }

    @Override
    public boolean enterArray(String name) {
        return true;
    }

    @Override
    public boolean leaveArray(String name) {
        return true;
    }

    @Override
    public boolean selectValue(String name, String text) {
        value = handler.handle(name, text);
        return value == null;
    }
}
