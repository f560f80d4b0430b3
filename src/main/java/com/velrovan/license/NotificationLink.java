package com.velrovan.license;

/**
 * A link shown as an action of a notification.
 */
public interface NotificationLink {
    String getLabel();

    String getUrl();
}
