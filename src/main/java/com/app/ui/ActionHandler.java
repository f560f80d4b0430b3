package com.app.ui;

import com.app.client.license.ErrorContext;

/**
 * Makes the item a detail panel activates the selected one of the list panel.
 */
class ActionHandler implements Callback {
    private final ItemListPanel panel;

    ActionHandler(ItemListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void accept(ErrorContext item) {
        panel.presenter.setSelection(item);
        panel.list.repaint();
    }
}
