package com.velrovan.license;

import java.util.Collection;

/**
 * A notification read from structured content: its level, title, text and links.
 */
public interface Notification2 {
    LogLevel getLevel();

    String getTitle();

    String getContent();

    Collection<? extends NotificationLink> getLinks();
}
