/*
 * Hands preference clicks to the app storage's rate routine, passing the settings fragment's
 * activity, and reports each click as handled.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.preference.Preference
import ru.dorveto.livewallpapers.format.AppStorage

internal class RateMeClickListener(private val settings: SettingsFragment) :
    Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference?): Boolean {
        AppStorage.rateApp(settings.activity)
        return true
    }

}
