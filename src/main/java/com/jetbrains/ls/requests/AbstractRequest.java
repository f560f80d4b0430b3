package com.jetbrains.ls.requests;

/**
 * A request to the licence service. Its fields with a getter are sent as the request's parameters.
 */
public abstract class AbstractRequest {
    private int version;
    // the service echoes it back in its response
    private final long lastQueryTimestamp = System.currentTimeMillis();

    public abstract String getMethodName();

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getLastQueryTimestamp() {
        return lastQueryTimestamp;
    }

    /** Parameters sent as the request body, or null for none. */
    public String getEncodedGetParameters() {
        return null;
    }
}
