/*
 * Shows the settings preference tree and can open straight to a nested screen named in a VIEW
 * intent. The host calls readPageFromIntent before the fragment is created. onCreate then swaps in
 * that sub-screen and publishes several preferences through companion fields, which stay set until
 * onDestroy clears them. While resumed, the fragment listens for preference changes, hands each
 * one to SettingsHandler and refreshes the summaries.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceScreen
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import ru.dorveto.livewallpapers.R
import ru.dorveto.livewallpapers.Settings.SettingsHandler
import ru.dorveto.livewallpapers.presentation.ui.custom.AutoSeekBarPreference

class SettingsFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * True when the requested page key contains "objectsPrefs".
     */
    private var showObjectsPrefs = false
    /**
     * Page key taken from the intent. It is held only between readPageFromIntent and onCreate,
     * which clears it after use.
     */
    private var pendingPage: String? = null

    /**
     * Returns true only for an ACTION_VIEW intent whose extras carry a non-empty "page" string.
     * Any other intent, including null, clears the pending page and returns false.
     */
    fun readPageFromIntent(intent: Intent?): Boolean {
        this.pendingPage = null

        if (intent != null && Intent.ACTION_VIEW == intent.action) {
            val bundle = intent.extras
            if (bundle != null) {
                val page = bundle.getString("page")
                if (!TextUtils.isEmpty(page)) {
                    this.pendingPage = page
                    return true
                }
            }
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addPreferencesFromResource(R.xml.settings)

        // If the key names a PreferenceScreen, that screen replaces the root and its title becomes
        // the activity title. A key that matches nothing, or matches a plain preference, leaves
        // the full tree shown.
        if (this.pendingPage != null) {
            this.showObjectsPrefs = this.pendingPage!!.contains("objectsPrefs")

            val preference = findPreference(this.pendingPage!!)
            if (preference is PreferenceScreen) {
                activity.title = preference.title
                preferenceScreen = preference
            }

            this.pendingPage = null
        }

        // These companion fields expose the preferences to other code while the fragment lives.
        // Each cast passes null through but throws ClassCastException if the preference has a
        // different type.
        SettingsFragment.precipitationPref = findPreference(getString(R.string.precipitation_intensity_key))
        SettingsFragment.weatherUnitsPref = findPreference(this.getString(R.string.weather_units_key))
        SettingsFragment.screenParallaxPref = findPreference(this.getString(R.string.screen_parallax_key)) as CheckBoxPreference?
        SettingsFragment.autoScrollPref = findPreference(this.getString(R.string.auto_scroll_key)) as CheckBoxPreference?
        SettingsFragment.screenParallaxPositionPref = findPreference(this.getString(R.string.screen_parallax_position_key))
        SettingsFragment.manualLocationPref = findPreference(this.getString(R.string.gps_manual_location_key))
        SettingsFragment.manualSunPref = findPreference(getString(R.string.manual_display_sun_key)) as AutoSeekBarPreference?

        findPreference(this.getString(R.string.rate_me_key))?.setOnPreferenceClickListener(RateMeClickListener(this))
        findPreference(this.getString(R.string.all_our_apps_key))?.setOnPreferenceClickListener(MarketClickListener(this))
        findPreference(this.getString(R.string.share_key))?.setOnPreferenceClickListener(ShareClickListener(this))

        // Summaries are filled once after the tree is built, and again on each resume and each
        // change.
        summaries.updateSummaries(activity)
    }

    /**
     * Clears the shared references so they do not outlive this fragment, so readers must expect
     * null.
     */
    override fun onDestroy() {
        super.onDestroy()

        SettingsFragment.precipitationPref = null
        SettingsFragment.weatherUnitsPref = null
        SettingsFragment.screenParallaxPref = null
        SettingsFragment.autoScrollPref = null
        SettingsFragment.screenParallaxPositionPref = null
        SettingsFragment.manualLocationPref = null
        SettingsFragment.manualSunPref = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Registered on resume and removed on pause, so changes are handled only while the
        // fragment is in front.
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        summaries.updateSummaries(activity)
    }

    override fun onPause() {
        super.onPause()
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    // A changed preference reaches AppSettings through the settings handler, then the summaries follow it.
    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        SettingsHandler.applySettings(prefs, key, activity, FirebaseAnalytics.getInstance(activity))
        summaries.updateSummaries(activity)
    }

    companion object {

        /**
         * The setters are private, so only this fragment assigns these fields.
         */
        var weatherUnitsPref: Preference? = null
            private set
        var manualLocationPref: Preference? = null
            private set
        var precipitationPref: Preference? = null
            private set
        var screenParallaxPref: CheckBoxPreference? = null
            private set
        var autoScrollPref: CheckBoxPreference? = null
            private set
        var screenParallaxPositionPref: Preference? = null
            private set
        var manualSunPref: AutoSeekBarPreference? = null
            private set

        val summaries = SettingsSummaries
    }
}
