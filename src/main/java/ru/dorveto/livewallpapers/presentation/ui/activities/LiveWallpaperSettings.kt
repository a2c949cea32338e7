/*
 * Hosts the settings preference fragment and shows a banner ad to users who have not bought pro.
 * onCreate builds the fragment and lets it read the target page from the launching intent before
 * committing it. onResume sets the shared AppSettings open flag and loads an ad, building the ad
 * view on the first such resume. Both back and up save storage before leaving.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.yandex.mobile.ads.AdEventListener
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdView
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.R
import ru.dorveto.livewallpapers.format.AppStorage

class LiveWallpaperSettings : AppCompatActivity() {
    /**
     * Guards setupAds so the ad view and request are built only once. mAdView and mAdRequest are
     * valid only after that first resume without pro.
     */
    private var adInitialized = false

    private lateinit var mAdView: AdView
    private lateinit var mAdRequest: AdRequest
    private val adListener: AdEventListener = SettingsAdListener(this)
    private lateinit var settingsFragment: SettingsFragment

    override fun onBackPressed() {
        AppStorage.save(this, true, false)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setContentView(R.layout.activity_settings)

        try {
            settingsFragment = SettingsFragment()
            // Must run before the commit, because the fragment's onCreate consumes the pending
            // page. True means the intent named a page, and only then is the slide animation
            // applied.
            val shouldAddAnimation = settingsFragment.readPageFromIntent(intent)
            fragmentManager
                .beginTransaction()
                .replace(R.id.settings_container, settingsFragment)
                .commit()

            if (shouldAddAnimation) {
                overridePendingTransition(R.anim.settings_in, R.anim.settings_out)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        AppSettings.settingsOpen = true

        val activityComponent = App.forContext(this)
        val billingManager = activityComponent.billing()
        val billingStatus = billingManager.status()
        if (!billingStatus.isBoughtPro) {
            if (!adInitialized) {
                setupAds()
            }
            mAdView.loadAd(mAdRequest)
        }
    }

    override fun onPause() {
        AppSettings.settingsOpen = false
        super.onPause()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Same save as on back, so both ways out persist storage before closing.
        AppStorage.save(this, true, false)
        finish()
        overridePendingTransition(R.anim.settings_in, R.anim.settings_out)
        return true
    }

    private fun setupAds() {
        mAdView = findViewById(R.id.adView)!!
        mAdView.setAdEventListener(adListener)
        mAdRequest = AdRequest.builder().build()
        adInitialized = true
    }
}
