/*
 * Lets Moshi read a TimeZone from its ID string and write it back out as that ID.
 */
package ru.dorveto.livewallpapers.statecore.android.loaders

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.TimeZone

class TimeZoneMoshiAdapter {
    @FromJson
    fun fromJson(timeZone: String): TimeZone =
            TimeZone.getTimeZone(timeZone)

    @ToJson
    fun toJson(timeZone: TimeZone): String = timeZone.id
}
