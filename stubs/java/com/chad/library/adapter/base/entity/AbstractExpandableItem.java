// Replacement for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library), written from its callers: base of an expandable group item, with sub items of type T.
package com.chad.library.adapter.base.entity;

public abstract class AbstractExpandableItem<T> {

    /**
     * Depth of the item: 0 for a top-level group.
     */
    public abstract int getLevel();
}
