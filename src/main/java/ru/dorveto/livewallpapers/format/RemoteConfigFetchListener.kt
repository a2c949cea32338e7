/*
 * Finishes a Remote Config fetch: a successful fetch activates the fetched values, and
 * RemoteConfigHelper.applyRemoteConfig runs either way, so after a failed fetch it applies the
 * values already active.
 */
package ru.dorveto.livewallpapers.format

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

internal class RemoteConfigFetchListener(private val remoteConfig: FirebaseRemoteConfig) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            remoteConfig.activateFetched()
        }

        RemoteConfigHelper.applyRemoteConfig(remoteConfig)
    }
}
