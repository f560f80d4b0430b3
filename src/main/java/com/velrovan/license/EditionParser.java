package com.velrovan.license;

/**
 * The edition of a licence key: the letter after the leading delimiter of its payload.
 */
class EditionParser {
    static char parse(String key) {
        String payload = LicenseStrings.decodePayload(key);
        return payload.length() > 1 ? payload.charAt(1) : '\0';
    }
}
