// Stand-in for ViewPagerLayoutManager's CarouselLayoutManager (com.leochuan.CarouselLayoutManager): the
// ViewPagerLayoutManager with items that shrink the further they sit from the centre.
package com.leochuan;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends ViewPagerLayoutManager {
    public CarouselLayoutManager(Context context, int itemSpace) {
        super(itemSpace);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return consumed;
    }

    private void scaleChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float fromCenter = Math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - getWidth() / 2f);
            // Fixed floor of 0.7 here; the library's CarouselLayoutManager lets callers set the
            // minimum scale through its Builder.
            float scale = Math.max(0.7f, 1 - 0.3f * fromCenter / Math.max(1, getDecoratedMeasuredWidth(child)));
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
