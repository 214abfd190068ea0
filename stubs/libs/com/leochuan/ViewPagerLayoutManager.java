// Stand-in for ViewPagerLayoutManager (com.leochuan.ViewPagerLayoutManager): a horizontal RecyclerView layout
// manager that lays the items side by side, itemSpace pixels apart, with the current item centred; it scrolls
// freely (CenterSnapHelper settles it on a page), can wrap around endlessly (setInfinite) and tells an
// OnPageChangeListener which page ended up in the centre.
package com.leochuan;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ViewPagerLayoutManager extends RecyclerView.LayoutManager {
    private final int itemSpace;
    private int interval;
    /** Scroll distance in pixels; the item at position p is centred when offset == p * interval. */
    private int offset;
    private int maxVisibleItemCount = -1;
    private boolean infinite;
    private int lastSelected;
    private OnPageChangeListener onPageChangeListener;

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPagerLayoutManager(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    /** Items shown at once, centred on the current one (at most, and odd counts work best); -1 fills the width. */
    public void setMaxVisibleItemCount(int count) {
        maxVisibleItemCount = count;
        requestLayout();
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        // This stub always scrolls horizontally, unlike the library, which also lays items out
        // vertically when its orientation asks for it.
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        if (interval == 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            interval = Math.max(1, getDecoratedMeasuredWidth(first) + itemSpace);
            recycler.recycleView(first);
        }
        if (!infinite) {
            offset = Math.min(Math.max(offset, 0), (state.getItemCount() - 1) * interval);
        }
        fill(recycler, state.getItemCount());
    }

    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        int current = Math.round(offset / (float) interval);
        int range = maxVisibleItemCount > 0 ? maxVisibleItemCount / 2 : getWidth() / 2 / interval + 1;
        if (infinite) {
            range = Math.min(range, (count - 1) / 2);
        }
        for (int i = current - range; i <= current + range; i++) {
            if (!infinite && (i < 0 || i >= count)) {
                continue;
            }
            View child = recycler.getViewForPosition(Math.floorMod(i, count));
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            int left = getWidth() / 2 + i * interval - offset - width / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
        }
        for (RecyclerView.ViewHolder scrap : new ArrayList<>(recycler.getScrapList())) {
            removeAndRecycleView(scrap.itemView, recycler);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0 || interval == 0) {
            return 0;
        }
        int target = offset + dx;
        if (!infinite) {
            target = Math.min(Math.max(target, 0), (count - 1) * interval);
        }
        int consumed = target - offset;
        offset = target;
        fill(recycler, count);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        offset += distanceToPosition(position);
        requestLayout();
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (onPageChangeListener == null) {
            return;
        }
        onPageChangeListener.onPageScrollStateChanged(state);
        int selected = getCurrentPosition();
        if (state == RecyclerView.SCROLL_STATE_IDLE && selected != lastSelected) {
            lastSelected = selected;
            onPageChangeListener.onPageSelected(selected);
        }
    }

    /** Adapter position of the item nearest the centre. */
    public int getCurrentPosition() {
        return getItemCount() == 0 || interval == 0 ? 0
                : Math.floorMod(Math.round(offset / (float) interval), getItemCount());
    }

    /** Pixels to scroll by to bring the item nearest the centre exactly there. */
    int distanceToCenter() {
        return interval == 0 ? 0 : Math.round(offset / (float) interval) * interval - offset;
    }

    /** Pixels to scroll by to centre position (wrapped round when infinite, by the shorter way; else clamped). */
    int distanceToPosition(int position) {
        int count = getItemCount();
        if (count == 0 || interval == 0) {
            return 0;
        }
        position = infinite ? Math.floorMod(position, count) : Math.min(Math.max(position, 0), count - 1);
        int steps = position - getCurrentPosition();
        if (infinite && Math.abs(steps) > count / 2) {
            steps -= Integer.signum(steps) * count;
        }
        return steps * interval + distanceToCenter();
    }
}
