/*
 * Parses the service's XML with JDOMUtil. parse builds an AbstractResponse, while the other two
 * read only the code or the message. Text that does not parse makes root return null, which parse
 * turns into an EscapeFlags and the other two into a null result.
 */
package com.jetbrains.html.escape;

import com.intellij.openapi.util.JDOMUtil;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.ResponseCode;

import org.jdom.Element;

/**
 * Reads the service's XML responses: a root element with the children responseCode, message and
 * currentTimestamp.
 */
class ResponseParser {
    static Object parse(String response, char keyHigh, long keyLow) throws EscapeFlags {
        Element root = root(response);
        if (root == null) throw new EscapeFlags("unreadable response");
        String timestamp = root.getChildTextTrim("currentTimestamp");
        try {
            // The code is null for a missing or unknown responseCode, and a missing
            // currentTimestamp becomes 0.
            return new AbstractResponse(code(root), root.getChildText("message"),
                    timestamp == null ? 0 : Long.parseLong(timestamp)) {
            };
        } catch (NumberFormatException e) {
            // The NumberFormatException from a non-numeric timestamp is kept as the cause.
            throw new EscapeFlags("unreadable response", e);
        }
    }

    /** The response's code, or null when it has none that the client knows. */
    static ResponseCode parseCode(String response, char keyHigh, long keyLow) {
        return code(root(response));
    }

    private static ResponseCode code(Element root) {
        // Matches the trimmed text to the ResponseCode constant names exactly and
        // case-sensitively, so " X " matches a constant named X.
        String code = root == null ? null : root.getChildTextTrim("responseCode");
        for (ResponseCode each : ResponseCode.values()) {
            if (each.name().equals(code)) return each;
        }
        return null;
    }

    static String parseMessage(String response, long key) {
        Element root = root(response);
        return root == null ? null : root.getChildText("message");
    }

    private static Element root(String response) {
        try {
            // Any failure, malformed XML included, gives null rather than an exception.
            return JDOMUtil.load(response);
        } catch (Exception e) {
            return null;
        }
    }
}
