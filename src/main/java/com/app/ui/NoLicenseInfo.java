/*
 * A LicenseInfo with no content: each of its four getters returns null, so callers must cope with
 * a missing title, message, URL and label.
 */
package com.app.ui;

import org.jetbrains.annotations.Nullable;

/**
 * License info without any values.
 */
class NoLicenseInfo implements LicenseInfo{
    @Override
    public @Nullable String getTitle() {
        return null;
    }

    @Override
    public @Nullable String getMessage() {
        return null;
    }

    @Override
    public @Nullable String getUrl() {
        return null;
    }

    @Override
    public @Nullable String getLabel() {
        return null;
    }
}
