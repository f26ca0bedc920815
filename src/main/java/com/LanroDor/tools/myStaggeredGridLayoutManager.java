/*
 * Adds nothing to StaggeredGridLayoutManager: the constructor hands the span count and orientation
 * straight on.
 */
package com.LanroDor.tools;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The staggered grid of the sources list.
 */
public class myStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public myStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
