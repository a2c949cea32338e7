package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.support.v7.widget.RecyclerView;

/**
 * Keeps the hourly list's scroll offset, restored when the lists are rebuilt.
 */
class HourlyScrollListener extends RecyclerView.OnScrollListener {
    private final DetailActivity activity;

    HourlyScrollListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.scrollOffset += dx;
    }
}
