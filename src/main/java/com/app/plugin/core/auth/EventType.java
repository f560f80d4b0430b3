package com.app.plugin.core.auth;

/**
 * The events the account manager records.
 */
public enum EventType {
    LicenseDialogLink
}
