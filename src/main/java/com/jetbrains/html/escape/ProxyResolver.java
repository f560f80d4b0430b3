package com.jetbrains.html.escape;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;

class ProxyResolver {
    /** The first proxy the system's selector names for the address, or null when it goes direct. */
    static Proxy resolve(URL url) throws IOException {
        try {
            for (Proxy proxy : ProxySelector.getDefault().select(url.toURI())) {
                if (proxy.type() != Proxy.Type.DIRECT) return proxy;
            }
            return null;
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
