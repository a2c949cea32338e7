/*
 * Opens the system chooser to share a plain-text message built from string resources.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.content.Intent
import android.preference.Preference
import ru.dorveto.livewallpapers.R

internal class ShareClickListener(private val settings: SettingsFragment) :
    Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference?): Boolean {
        val context = settings.activity
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        // The text is the app name, a space and the share text, with the app link appended
        // straight after the share text and no separator added.
        sendIntent.putExtra(
            Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " " +
                    context.getString(R.string.share_text) + context.getString(R.string.app_link)
        )
        // Wrapping the intent in a chooser asks the user to pick the target app each time.
        context.startActivity(
            Intent.createChooser(
                sendIntent,
                context.getString(R.string.share_title)
            )
        )
        return true
    }

}
