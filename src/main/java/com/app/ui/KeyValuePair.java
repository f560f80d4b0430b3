package com.app.ui;

import com.velrovan.license.NotificationLink;

/**
 * A link of a notification: its address and its label.
 */
class KeyValuePair implements NotificationLink {
    private final String key;
    private final String value;

    KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getUrl() {
        return key;
    }

    @Override
    public String getLabel() {
        return value;
    }
}
