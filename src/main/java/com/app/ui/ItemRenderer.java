/*
 * Renders every cell with one reused label, refilling its text and colours on each call. The Swing
 * callback delegates to an overload with a key of 0. Hover comes from the index HoverTracker
 * stores on the list, and visibility from the presenter's item state.
 */
package com.app.ui;

import com.app.client.license.ErrorContext;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows an item by its product name: selected items in the selection colour, the hovered one highlighted and
 * hidden ones greyed.
 */
class ItemRenderer implements ListCellRenderer<ErrorContext> {
    private final Presenter presenter;
    private final JLabel label = new JLabel();

    ItemRenderer(Presenter presenter, long key) {
        this.presenter = presenter;
        // Opaque so that each cell's background colour is painted; a JLabel is transparent by
        // default.
        label.setOpaque(true);
        label.setBorder(JBUI.Borders.empty(6));
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends ErrorContext> list, ErrorContext value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        return getListCellRendererComponent(list, value, index, isSelected, 0L, cellHasFocus);
    }

    Component getListCellRendererComponent(JList<? extends ErrorContext> list, ErrorContext value, int index,
                                           boolean isSelected, long key, boolean cellHasFocus) {
        // Integer.valueOf(index).equals avoids unboxing the property, which is null before any
        // hover.
        boolean hovered = Integer.valueOf(index).equals(list.getClientProperty(HoverTracker.class));
        label.setText(value.getProductName());
        // Selection wins over hover: a selected row under the mouse takes the selection colour.
        label.setBackground(isSelected ? ItemListPanel.selectionColor : hovered ? ItemListPanel.highlightColor : list.getBackground());
        // Selected rows get white text whatever their visibility; other rows are grey when hidden.
        // getItemState may create a state for an unseen item.
        label.setForeground(isSelected ? Color.WHITE : presenter.getItemState(value).isVisible() ? list.getForeground() : Color.GRAY);
        return label;
    }
}
