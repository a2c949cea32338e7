/*
 * Hosts SettingsFragment as the app's settings screen. It sets AppSettings.settingsOpen while the
 * screen is resumed. Leaving by back or by up first asks ServiceHelper, when it has an instance,
 * to update settings.
 */
package ru.dorveto.livewallpapers.Settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.ServiceHelper;
import ru.dorveto.livewallpapers.presentation.ui.activities.SettingsFragment;

public class LiveWallpaperSettings extends AppCompatActivity {

    private SettingsFragment settingsFragment;

    /**
     * Set to the newest activity on each onCreate and shared statically with other code.
     */
    public static Context instance;


    @Override
    public void onBackPressed() {
        // Skipped when ServiceHelper has no instance, so leaving the screen never fails on a
        // missing helper.
        if (ServiceHelper.getInstance() != null) {
            ServiceHelper.getInstance().updateSettings(false, true);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Any failure while building the fragment is only logged, leaving the activity open
        // without settings content.
        try {
            actionBar.setTitle("Release by Alex Sample");
            settingsFragment = new SettingsFragment();
            // readPageFromIntent's result decides whether the settings transition is played on entry.
            boolean anim = settingsFragment.readPageFromIntent(getIntent());
            // Replacing android.R.id.content makes the fragment fill the whole window without a
            // layout file.
            getFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commit();
            if (anim) {
                overridePendingTransition(R.anim.settings_in, R.anim.settings_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // While the settings are shown, the weather service opens no dialog of its own over them
    @Override
    protected void onResume() {
        super.onResume();
        AppSettings.settingsOpen = true;
    }

    @Override
    protected void onPause() {
        // The flag is cleared in onPause so it is false whenever another screen covers this one.
        AppSettings.settingsOpen = false;
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (ServiceHelper.getInstance() != null) {
            ServiceHelper.getInstance().updateSettings(false, true);
        }
        // finish comes before overridePendingTransition so the transition applies to this
        // activity's exit, reusing the entry animations.
        finish();
        overridePendingTransition(R.anim.settings_in, R.anim.settings_out);
        return true;
    }

}
