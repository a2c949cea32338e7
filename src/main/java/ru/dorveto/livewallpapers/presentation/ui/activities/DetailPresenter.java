package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;

import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Launch.AndroidWallpaperLauncher;
import ru.dorveto.livewallpapers.Settings.LiveWallpaperSettings;
import ru.dorveto.livewallpapers.format.ContextDialogListener;

/**
 * The actions of the detail screen's controls: the error line, the popup menu and the rate dialog.
 */
public class DetailPresenter {
    private final DetailActivity activity;
    // the rate dialog while it is shown
    public Dialog rateDialog;

    DetailPresenter(DetailActivity activity) {
        this.activity = activity;
    }

    /** Location off: choose a location; otherwise (downloading, no internet) download again. */
    void onErrorClick() {
        if (!activity.locationEnabled) {
            activity.startActivity(new Intent(activity, LocationActivity.class));
        } else if (activity.bound) {
            activity.refreshLayout.setRefreshing(true);
            activity.service.requestRefresh();
        }
    }

    /** The system's live wallpaper preview of this app's wallpaper, where it is set. */
    void setWallpaper() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, AndroidWallpaperLauncher.class));
        activity.startActivity(intent);
    }

    void openSettings() {
        activity.startActivity(new Intent(activity, LiveWallpaperSettings.class));
    }

    void openStore() {
        activity.startActivity(new Intent(activity, ShopActivity.class));
    }

    /** Rate dialog, "rate": the app's page in the store. */
    void onPrimaryAction() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.app_link))));
        onSecondaryAction();
    }

    /** Rate dialog, "later". */
    void onSecondaryAction() {
        if (rateDialog != null) {
            rateDialog.dismiss();
            // every answer of the dialog ends in the dialog handler
            new ContextDialogListener(activity).onClick(rateDialog, DialogInterface.BUTTON_NEGATIVE);
        }
        rateDialog = null;
    }
}
