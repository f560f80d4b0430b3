package com.app.plugin.core.auth;

import com.g.z.logging.LoggerRegistry;
import com.g.z.logging.Logger2;

/**
 * The account manager: records what the user does with the account and licence dialogs.
 */
public final class AuthManager {
    private static final AuthManager instance = new AuthManager();

    public static AuthManager getInstance() {
        return instance;
    }

    public void log(EventType type, char keyHigh, long keyLow) {
        Logger2 logger = LoggerRegistry.factory.createLogger(AuthManager.class.getName());
        if (logger.isEnabled()) {
            logger.log(type.name());
        }
    }
}
