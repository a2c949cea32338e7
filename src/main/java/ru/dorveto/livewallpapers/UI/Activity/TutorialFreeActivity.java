/*
 * Shows a pro-only dialog whose two buttons go to separate listener classes, then marks the free
 * tutorial as shown, both in the in-memory AppSettings flag and in the default shared preferences.
 * No layout is set, so the dialog is the only visible content.
 */
package ru.dorveto.livewallpapers.UI.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Window;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;

public class TutorialFreeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any content exists, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Log.d("LAUNCH", "LAUNCH TutorialFreeActivity");

        // The ContextThemeWrapper makes the builder use the dialog style.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.dialog_theme));
        builder.setTitle(getString(R.string.pro_only))
                .setMessage(getString(R.string.tutorial_free_lwp_message))
                .setPositiveButton(getString(R.string.scenes), new PositiveClickListener(this))
                .setNegativeButton(getString(R.string.cancel_button), new NegativeClickListener(this));

        builder.create().show();

        // Both flags are set as soon as the dialog appears, whichever button is pressed later.
        AppSettings.tutorialFreeShown = true;
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefs.putBoolean(getString(R.string.tutorial_free_lwp_key), true);
        prefs.commit();
    }
}
