package ru.dorveto.livewallpapers.format

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import ru.dorveto.livewallpapers.AppSettings

internal object RemoteConfigHelper {
    // Chance (0..1) that the detail screen shows an ad
    const val AD_PROBABILITY_KEY = "ad_probability"

    // Copies the active remote values into the settings that only the remote config sets
    fun applyRemoteConfig(remoteConfig: FirebaseRemoteConfig) {
        AppSettings.adProbability = remoteConfig.getDouble(AD_PROBABILITY_KEY).toFloat()
    }
}
