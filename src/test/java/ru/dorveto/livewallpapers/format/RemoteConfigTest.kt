/*
 * Checks that App.fetchRemoteConfig copies the published ad probability into AppSettings. It also
 * checks that RemoteConfigFetchListener, given a failed task, applies the already active values
 * again rather than newly published ones.
 */
package ru.dorveto.livewallpapers.format

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    @After
    fun reset() {
        // adProbability is a static setting, so it is reset for tests that follow.
        AppSettings.adProbability = 0f
    }

    @Test
    fun fetchedValuesAreActivatedOnSuccessAndKeptOnFailure() {
        val app = RuntimeEnvironment.getApplication() as App
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.publish(mapOf(RemoteConfigHelper.AD_PROBABILITY_KEY to "0.25"))
        app.fetchRemoteConfig()
        assertEquals(0.25f, AppSettings.adProbability, 0.0001f)

        // A fetch that fails leaves the active values, which are applied again
        AppSettings.adProbability = 0f
        remoteConfig.publish(mapOf(RemoteConfigHelper.AD_PROBABILITY_KEY to "0.9"))
        val failed = com.google.android.gms.tasks.Task<Void>(null, false)
        failed.addOnCompleteListener(RemoteConfigFetchListener(remoteConfig))
        // The assertion comes straight after attaching the listener, which shows it ran at once
        // for the failed task: 0.25 from the active values, not the published 0.9.
        assertEquals(0.25f, AppSettings.adProbability, 0.0001f)
    }
}
