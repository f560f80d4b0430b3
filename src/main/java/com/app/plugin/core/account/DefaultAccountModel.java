/*
 * Keeps the current account in memory, starting from the user preference "account". Every
 * setAccount notifies the attached ChangeListeners synchronously. It never writes the preference
 * itself; a listener such as Installer does that.
 */
package com.app.plugin.core.account;

import com.velrovan.license.AuthRequest;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Starts with the account kept from the last session, and tells its listeners of each change.
 */
public class DefaultAccountModel implements AccountModel {
    public static final Preferences PREFERENCES = Preferences.userNodeForPackage(AccountModel.class);

    /**
     * Copy-on-write, so a listener can attach while notifications run without a
     * ConcurrentModificationException.
     */
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private String account = PREFERENCES.get("account", null);

    public DefaultAccountModel(Component renderContext, AuthRequest request) {
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public void setAccount(String account) {
        this.account = account;
        ChangeEvent event = new ChangeEvent(this);
        // Fires even when the new account equals the old one; each listener reads the new value
        // through getAccount.
        listeners.forEach(listener -> listener.stateChanged(event));
    }

    @Override
    public void attach(ChangeListener listener, char keyHigh, long keyLow) {
        // A listener attached twice is notified twice per change.
        listeners.add(listener);
    }
}
