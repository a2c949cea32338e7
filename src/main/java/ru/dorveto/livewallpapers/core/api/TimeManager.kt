package ru.dorveto.livewallpapers.core.api

/**
 * The clock the weather state is computed for.
 */
interface TimeManager {
    fun currentTime(): Long
}
