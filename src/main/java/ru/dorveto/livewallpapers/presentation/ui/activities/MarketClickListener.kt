/*
 * Opens the app's market page when its preference is clicked, by sending a view intent for a URI
 * read from a string resource through the settings fragment's activity.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.content.Intent
import android.net.Uri
import android.preference.Preference
import ru.dorveto.livewallpapers.R

internal class MarketClickListener(private val settings: SettingsFragment) :
    Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference?): Boolean {
        val context = settings.activity
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.bastion7_market))
            )
        )
        // Returning true reports the click as handled.
        return true
    }

}
