package com.app.client.license;

/**
 * A product whose licence is reported on: its id and name.
 */
public class ErrorContext {
    private final String productId;
    private final String productName;

    public ErrorContext(String productId, String productName) {
        this.productId = productId;
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    @Override
    public String toString() {
        return productName;
    }
}
