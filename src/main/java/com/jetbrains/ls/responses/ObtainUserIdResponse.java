package com.jetbrains.ls.responses;

/**
 * The account service's answer to a user id request: the id, or why there is none.
 */
public class ObtainUserIdResponse extends AbstractResponse {
    public final String userId;

    public ObtainUserIdResponse(String userId, ResponseCode responseCode, String message, long currentTimestamp) {
        super(responseCode, message, currentTimestamp);
        this.userId = userId;
    }

    public static ObtainUserIdResponse error(String message) {
        return new ObtainUserIdResponse(null, ResponseCode.ERROR, message, 0);
    }
}
