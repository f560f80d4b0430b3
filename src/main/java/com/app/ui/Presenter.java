package com.app.ui;

import com.app.client.license.ErrorContext;
import com.app.common.data.ItemNode;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items of the list panel, which of them is selected, and the state of each.
 */
public class Presenter {
    private final List<ErrorContext> items;
    private final Map<ErrorContext, ItemState> states = new HashMap<>();
    private final ErrorContext defaultSelection;
    private final String description;
    private final Component renderContext;
    private ErrorContext selection;

    public Presenter(List<ErrorContext> items, ErrorContext defaultSelection, String description, Component renderContext) {
        this.items = items;
        this.defaultSelection = defaultSelection;
        this.description = description;
        this.renderContext = renderContext;
    }

    public List<ErrorContext> getItems() {
        return items;
    }

    public ErrorContext getDefaultSelection() {
        return defaultSelection;
    }

    public ErrorContext getSelection() {
        return selection;
    }

    public void setSelection(ErrorContext selection) {
        this.selection = selection;
    }

    public String getDescription() {
        return description;
    }

    /** The component account dialogs open over. */
    public Component getRenderContext() {
        return renderContext;
    }

    public ItemState getItemState(ErrorContext item) {
        return states.computeIfAbsent(item, i -> new ItemState(true, null));
    }

    /**
     * Whether an item shows, and its licence node, null while the licence is not known yet.
     */
    public static class ItemState {
        private final boolean visible;
        private final ItemNode node;

        public ItemState(boolean visible, ItemNode node) {
            this.visible = visible;
            this.node = node;
        }

        public boolean isVisible() {
            return visible;
        }

        public ItemNode getNode() {
            return node;
        }
    }
}
