package com.velrovan.license;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads licence keys: a Base64 payload, then '-' and the vendor's signature.
 */
class LicenseStrings {
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

    /** The key's payload, or "" when it has none that decodes. */
    static String decodePayload(String key) {
        int end = key.indexOf('-');
        try {
            return new String(Base64.getDecoder().decode(end < 0 ? key : key.substring(0, end)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** The first character, or -1 for an empty text. */
    static int leadingChar(String text) {
        return text.isEmpty() ? -1 : text.charAt(0);
    }

    /** The first date written as yyyy-MM-dd in the text, or null. */
    static Date parseDate(String text) {
        Matcher matcher = DATE.matcher(text);
        try {
            return matcher.find() ? new SimpleDateFormat("yyyy-MM-dd").parse(matcher.group()) : null;
        } catch (ParseException e) {
            return null;
        }
    }
}
