/*
 * A tree node that holds a flat list of items, with bounds computed from them once at
 * construction. query skips the whole node when its bounds fail the predicate, then tests each
 * item's geometry and passes matches to the collector. subdivide never changes this node. It
 * returns replacement nodes: one when the grown list still fits, or two from the configured
 * splitter when it overflows.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class QuadTreeNode<T, S extends Bounds> implements TreeNode<T, S> {
    private final TreeConfig config;
    private final BoundingBox bounds;
    private final List<TreeItem<T, S>> items;

    QuadTreeNode(List<TreeItem<T, S>> items, TreeConfig config) {
        super();

        this.items = items;
        this.config = config;
        this.bounds = BoundsUtil.computeBounds(items);
    }

    @Override
    public Bounds getBounds() {
        return bounds;
    }

    /**
     * Returns the live list; changing it would leave the bounds stale.
     */
    List<TreeItem<T, S>> getItems() {
        return items;
    }

    @Override
    public void query(Predicate<? super Bounds, Boolean> query, Collector<? super TreeItem<T, S>> results) {
        if (!query.call(getBounds().getRect())) return;  // 如果不在范围内，则返回

        for (TreeItem<T, S> item : items) {
            // Checked before each item, so a cancelled collector stops the scan early.
            if (results.isCancelled()) return;
            if (query.call(item.getGeometry())) {
                results.accept(item);
            }
        }
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public List<TreeNode<T, S>> subdivide(TreeItem<? extends T, ? extends S> item) {
        List<TreeItem<T, S>> sub = BoundsUtil.addItem(items, item);
        // Up to getMaxChildren items stay in a single node; with a maximum of 4, adding to a node
        // of 4 gives 5 and triggers a split.
        if (sub.size() <= config.getMaxChildren()) {
            return Collections.<TreeNode<T, S>> singletonList(new QuadTreeNode<>(sub, config));
        }

        // The splitter divides the items into two groups using getMinChildren, and each group
        // becomes a new node with its own bounds.
        SplitResult<TreeItem<T, S>> split = config.getSplitter().split(sub, config.getMinChildren());
        return createChildren(split);
    }

    private List<TreeNode<T, S>> createChildren(SplitResult<TreeItem<T, S>> split) {
        List<TreeNode<T, S>> r = new ArrayList<>();
        r.add(new QuadTreeNode<>(split.getFirst().getEntries(), config));
        r.add(new QuadTreeNode<>(split.getSecond().getEntries(), config));
        return r;
    }
}
