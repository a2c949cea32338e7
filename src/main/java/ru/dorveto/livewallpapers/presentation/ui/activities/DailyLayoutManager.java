package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the daily list: the list shows all its days at once (vertically inside the
 * screen's scroll view, or horizontally with the items sized to the screen width), so it does not
 * scroll itself.
 */
class DailyLayoutManager extends LinearLayoutManager {

    DailyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
