/*
 * Shows a one-line sign-in label, set from the model at construction and again by a listener on
 * each account change.
 */
package com.app.ui;

import com.app.plugin.core.account.AccountModel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the account the user is signed in to, under the list.
 */
class AccountListView extends JPanel {
    private final JLabel label = new JLabel();

    AccountListView(AccountModel accountModel, long key) {
        super(new BorderLayout());
        add(label);
        show(accountModel.getAccount());
        // The key's top 16 bits become the char argument, and the whole key goes as the long.
        accountModel.attach(e -> show(accountModel.getAccount()), (char) (key >>> 48), key);
    }

    private void show(String account) {
        // A null account means nobody is signed in.
        label.setText(account == null ? "Not signed in" : "Signed in as " + account);
    }
}
