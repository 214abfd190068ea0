// Stand-in for ViewPagerLayoutManager's ScrollHelper (com.leochuan.ScrollHelper): smooth-scrolls a
// RecyclerView so that one of its item views ends up centred.
package com.leochuan;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollHelper {
    public static void smoothScrollToTargetView(RecyclerView recyclerView, View targetView) {
        int targetCenter = (targetView.getLeft() + targetView.getRight()) / 2;
        recyclerView.smoothScrollBy(targetCenter - recyclerView.getWidth() / 2, 0);
    }
}
