/*
 * Holds a notification's level, content, both titles and links for the licence library's
 * Notification2 interface, never changing after construction.
 */
package com.app.ui;

import com.velrovan.license.LogLevel;
import com.velrovan.license.Notification2;
import com.velrovan.license.NotificationLink;

import java.util.List;

/**
 * A notification read from XML content; its title is the one the content gives, else the one it came with.
 */
class ParsedNotification implements Notification2 {
    private final LogLevel level;
    private final String content;
    private final String defaultTitle;
    private final String title;
    private final List<? extends NotificationLink> links;

    /**
     * The raw links list is stored unchecked, so its elements are taken to be NotificationLinks.
     */
    @SuppressWarnings("unchecked")
    ParsedNotification(LogLevel level, String content, String defaultTitle, String title, List links) {
        this.level = level;
        this.content = content;
        this.defaultTitle = defaultTitle;
        this.title = title;
        this.links = links;
    }

    @Override
    public LogLevel getLevel() {
        return level;
    }

    @Override
    public String getTitle() {
        // Only an empty string falls back: a title "" with default "Licence" gives "Licence",
        // while a title of spaces is kept.
        return title.isEmpty() ? defaultTitle : title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public List<? extends NotificationLink> getLinks() {
        return links;
    }
}
