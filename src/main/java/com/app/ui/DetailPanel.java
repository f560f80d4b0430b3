/*
 * Builds one item's detail view. The header comes from the item, the optional description and the
 * presenter's licence node, followed by a link to the product's buy page. Below it sit a choice
 * between account sign-in and activation code, and an Activate button. Activate either sets the
 * account on the AccountModel or hands the item to the ActionHandler, then refreshes the list
 * model and runs the refresh listener. These three collaborators are set after construction
 * through setters, and each is skipped while null.
 */
package com.app.ui;

import com.app.client.license.ErrorContext;
import com.app.common.data.ItemNode;
import com.app.plugin.core.account.AccountModel;
import com.intellij.openapi.Disposable;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The detail of an item: its product, description, licence and licence page, and how to activate it, by signing in
 * to an account or by an activation code typed, pasted or dropped into the text area.
 */
class DetailPanel extends JPanel implements Disposable {
    final JTextArea textArea = new JTextArea(8, 40);
    final JRadioButton accountButton = new JRadioButton();
    /**
     * Activation code starts selected, so Activate takes the code path until the account option is
     * chosen.
     */
    final JRadioButton codeButton = new JRadioButton((String) null, true);
    final JLabel accountLabel = new JLabel("Account ");
    final JLabel codeLabel = new JLabel("Activation code");
    final JTextField accountField = new JTextField();
    final JButton activateButton = new JButton("Activate");
    private ItemListModel model;
    private ActionListener refresh;
    private ActionHandler actionHandler;

    DetailPanel(long key, ErrorContext item, Presenter presenter, AccountModel accountModel, String description) {
        super(new BorderLayout());
        setBorder(JBUI.Borders.empty(10));
        JPanel header = new JPanel(new GridLayout(0, 1));
        header.add(new JLabel(item.getProductName()));
        // The description line is left out when null.
        if (description != null) header.add(new JLabel(description));
        // getItemState creates a visible state with a null node for an item it has not seen, so a
        // new item shows no licence line.
        ItemNode node = presenter.getItemState(item).getNode();
        if (node != null) header.add(new JLabel(node.getDescription()));
        header.add(new LicenseLink("Licence page", new ErrorHost().getProductUrl(item.getProductId())));
        add(header, BorderLayout.NORTH);

        // Grouping makes the two radio buttons exclusive, so isSelected on the account button
        // alone decides Activate's path.
        ButtonGroup group = new ButtonGroup();
        group.add(accountButton);
        group.add(codeButton);
        textArea.setLineWrap(true);
        textArea.setTransferHandler(new TextTransferHandler(this));
        accountLabel.addMouseListener(new RadioSelectListener(accountButton));
        codeLabel.addMouseListener(new RadioSelectListener(codeButton));
        JPanel account = new JPanel(new BorderLayout());
        account.add(row(accountButton, accountLabel), BorderLayout.WEST);
        account.add(accountField);
        JPanel form = new JPanel(new BorderLayout());
        form.add(account, BorderLayout.NORTH);
        form.add(row(codeButton, codeLabel), BorderLayout.CENTER);
        form.add(new JScrollPane(textArea), BorderLayout.SOUTH);
        add(form);

        activateButton.addActionListener(e -> {
            if (accountButton.isSelected()) {
                // A blank field signs out by setting null; otherwise the trimmed text is the
                // account, so "  a1 " becomes "a1".
                accountModel.setAccount(accountField.getText().isBlank() ? null : accountField.getText().trim());
            } else if (actionHandler != null) {
                actionHandler.accept(item);
            }
            // Refreshing after either path lets the list redraw items whose state may have
            // changed.
            if (model != null) model.refresh();
            if (refresh != null) refresh.actionPerformed(e);
        });
        JPanel buttons = new JPanel();
        buttons.add(activateButton);
        add(buttons, BorderLayout.SOUTH);
    }

    private static JPanel row(JRadioButton button, JLabel label) {
        JPanel row = new JPanel(new BorderLayout());
        row.add(button, BorderLayout.WEST);
        row.add(label);
        return row;
    }

    /** The text area the activation code goes in. */
    JComponent getContent() {
        return textArea;
    }

    /**
     * Null is accepted; until a model is set, Activate refreshes no list.
     */
    void setModel(char keyHigh, ItemListModel model, long keyLow) {
        this.model = model;
    }

    void setRefresh(char keyHigh, ActionListener refresh, long keyLow) {
        this.refresh = refresh;
    }

    /**
     * Without a handler, Activate on the code path only refreshes.
     */
    void setActionHandler(char keyHigh, ActionHandler actionHandler, long keyLow) {
        this.actionHandler = actionHandler;
    }

    @Override
    public void dispose() {
    }
}
