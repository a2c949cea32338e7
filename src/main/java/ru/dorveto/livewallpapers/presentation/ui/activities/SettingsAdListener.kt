/*
 * An ad event listener holding an optional settings object, with an empty load callback.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import com.yandex.mobile.ads.AdEventListener

class SettingsAdListener(private val settings: LiveWallpaperSettings?) : AdEventListener.SimpleAdEventListener() {

    override fun onAdLoaded() {
    }

}
