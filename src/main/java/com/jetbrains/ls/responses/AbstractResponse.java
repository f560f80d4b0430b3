package com.jetbrains.ls.responses;

/**
 * A response of the licence or account service.
 */
public abstract class AbstractResponse {
    public final ResponseCode responseCode;
    public final String message;
    private final long currentTimestamp;
    private String allPages;

    protected AbstractResponse(ResponseCode responseCode, String message, long currentTimestamp) {
        this.responseCode = responseCode;
        this.message = message;
        this.currentTimestamp = currentTimestamp;
    }

    public long getCurrentTimestamp() {
        return currentTimestamp;
    }

    /** Keeps the signed text the response was read from. */
    public void setAllPages(String allPages) {
        this.allPages = allPages;
    }
}
