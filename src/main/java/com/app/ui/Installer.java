/*
 * Writes the model's account into the shared user preferences each time it is notified, so
 * DefaultAccountModel starts from it next session.
 */
package com.app.ui;

import com.app.plugin.core.account.AccountModel;
import com.app.plugin.core.account.DefaultAccountModel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the account the user signs in to for the next session.
 */
class Installer implements ChangeListener {
    private final AccountModel accountModel;

    Installer(AccountModel accountModel) {
        this.accountModel = accountModel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        String account = accountModel.getAccount();
        // A null account removes the key, because Preferences.put does not accept a null value.
        if (account == null) {
            DefaultAccountModel.PREFERENCES.remove("account");
        } else {
            DefaultAccountModel.PREFERENCES.put("account", account);
        }
    }
}
