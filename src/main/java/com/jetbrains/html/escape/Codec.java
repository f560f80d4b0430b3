package com.jetbrains.html.escape;

import java.util.Base64;

class Codec {
    /** Base64, as basic authentication sends the user's credentials. */
    static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }
}
