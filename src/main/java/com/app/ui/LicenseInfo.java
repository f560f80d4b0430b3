package com.app.ui;

import org.jetbrains.annotations.Nullable;

/**
 * What is shown of a licence: a title, a message, and a link with its label.
 */
public interface LicenseInfo {
    @Nullable
    String getTitle();

    @Nullable
    String getMessage();

    @Nullable
    String getUrl();

    @Nullable
    String getLabel();
}
