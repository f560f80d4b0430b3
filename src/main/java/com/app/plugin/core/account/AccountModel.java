package com.app.plugin.core.account;

import javax.swing.event.ChangeListener;

/**
 * The account the user is signed in to, if any, and who listens for changes to it.
 */
public interface AccountModel {
    String getAccount();

    void setAccount(String account);

    void attach(ChangeListener listener, char keyHigh, long keyLow);
}
