package com.app.ui;

/**
 * The pages offered with licence errors, under the address of the setting license.site.url.
 */
public class ErrorHost {
    private static String base() {
        return System.getProperty("license.site.url", "http://localhost");
    }

    public String getProductUrl(String productId) {
        return base() + "/buy/" + productId;
    }

    public String getIdeUrl() {
        return base() + "/buy";
    }

    public String getProductInfoUrl(String productId) {
        return base() + "/product/" + productId;
    }

    public String getIdeInfoUrl() {
        return base() + "/product";
    }
}
