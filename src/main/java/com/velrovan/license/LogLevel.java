package com.velrovan.license;

import com.intellij.notification.NotificationType;

/**
 * The level a notification is given in its content.
 */
public enum LogLevel {
    ERR, WARN, INFO;

    public NotificationType toNotificationType() {
        switch (this) {
            case ERR:
                return NotificationType.ERROR;
            case WARN:
                return NotificationType.WARNING;
            default:
                return NotificationType.INFORMATION;
        }
    }
}
