package com.app.ui;

import com.app.client.license.ErrorContext;

import javax.swing.AbstractListModel;

/**
 * The presenter's items, as a list model.
 */
class ItemListModel extends AbstractListModel<ErrorContext> {
    private final Presenter presenter;

    ItemListModel(Presenter presenter, long key) {
        this.presenter = presenter;
    }

    @Override
    public int getSize() {
        return presenter.getItems().size();
    }

    @Override
    public ErrorContext getElementAt(int index) {
        return itemAt(index, '\0', 0L);
    }

    ErrorContext itemAt(int index, char keyHigh, long keyLow) {
        return presenter.getItems().get(index);
    }

    /** Tells the list that the items' states changed. */
    void refresh() {
        fireContentsChanged(this, 0, getSize() - 1);
    }
}
