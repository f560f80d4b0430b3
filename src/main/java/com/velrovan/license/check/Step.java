package com.velrovan.license.check;

import com.app.common.data.ItemNode;

/**
 * A step of the licence check, with the item it has reached.
 *
 * @param <T> what the step decides
 */
public abstract class Step<T> {
    protected final Environment context;
    private ItemNode itemNode;

    protected Step(Environment context) {
        this.context = context;
    }

    public ItemNode getItemNode() {
        return itemNode;
    }

    public void reset(ItemNode itemNode) {
        this.itemNode = itemNode;
    }
}
