package com.jetbrains.ls.responses;

/**
 * The account service's answer to a token request: the token, or why there is none.
 */
public class HubAuthTokenResponse extends AbstractResponse {
    public final String token;
    public final int httpCode;

    public HubAuthTokenResponse(String token, ResponseCode responseCode, String message, int httpCode) {
        super(responseCode, message, 0);
        this.token = token;
        this.httpCode = httpCode;
    }

    public static HubAuthTokenResponse error(int httpCode, String message) {
        return new HubAuthTokenResponse(null, ResponseCode.ERROR, message, httpCode);
    }
}
