// Stand-in for ViewPagerLayoutManager's CenterSnapHelper (com.leochuan.CenterSnapHelper): makes a RecyclerView
// laid out by a ViewPagerLayoutManager settle with one item centred, a fling moving one page.
package com.leochuan;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CenterSnapHelper extends RecyclerView.OnFlingListener {
    private RecyclerView recyclerView;

    /** Like androidx's SnapHelper, it refuses a RecyclerView that already has an OnFlingListener. */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // A null recyclerView throws here, unlike the library, where null detaches the helper.
        if (recyclerView.getOnFlingListener() != null) {
            throw new IllegalStateException("An instance of OnFlingListener already set.");
        }
        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                ViewPagerLayoutManager lm = layoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lm != null && lm.distanceToCenter() != 0) {
                    rv.smoothScrollBy(lm.distanceToCenter(), 0);
                }
            }
        });
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        ViewPagerLayoutManager lm = layoutManager();
        if (lm == null || lm.getItemCount() == 0) {
            return false;
        }
        recyclerView.smoothScrollBy(lm.distanceToPosition(lm.getCurrentPosition() + Integer.signum(velocityX)), 0);
        return true;
    }

    private ViewPagerLayoutManager layoutManager() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        return lm instanceof ViewPagerLayoutManager ? (ViewPagerLayoutManager) lm : null;
    }
}
