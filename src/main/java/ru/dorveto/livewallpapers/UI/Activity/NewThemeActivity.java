/*
 * Shows a screen built from the activity_new_theme layout, with no logic beyond standard activity
 * setup.
 */
package ru.dorveto.livewallpapers.UI.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ru.dorveto.livewallpapers.R;

public class NewThemeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call must come first, or the framework throws when the activity is
        // created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_theme);
    }
}
