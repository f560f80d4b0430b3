// Part of the example, which plays the host: reaches the package-private JSON reader for it.
package com.velrovan.license;

public final class ExampleJson {
    /** Parses the document, printing each value the reader hands on; no value settles the result. */
    public static Object parse(byte[] json) throws Throwable {
        return JsonDecoder.parse(json, (name, text) -> {
            System.out.println(name + " = " + text);
            return null;
        });
    }
}
