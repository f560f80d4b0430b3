package com.jetbrains.html.escape;

/**
 * Checks the signature of a response of the licence service.
 */
class ResponseValidator {
    /**
     * @return the signed body and the signature
     */
    static Pair<String, String> validate(String response, long key, CryptoHelper alg) throws EscapeFlags {
        // The service's signing keys are not part of this build, so no response verifies: the check refuses.
        throw new EscapeFlags("no " + alg + " key to verify the response of the licence service");
    }
}
