/*
 * Carries the outcome of a download: a status code, the source and source type, and optionally the
 * parsed states.
 */
package ru.dorveto.livewallpapers.entities

class ServerResponse {
    val downloadStatus: Int
    val source: Int
    val sourceType: Int
    val statePoints: ArrayList<State>?

    constructor(downloadStatus: Int, source: Int, sourceType: Int) : this(downloadStatus, source, sourceType, null)

    constructor(downloadStatus: Int, source: Int, sourceType: Int, statePoints: ArrayList<State>?) {
        this.downloadStatus = downloadStatus
        this.statePoints = statePoints
        this.source = source
        this.sourceType = sourceType
    }

    /**
     * Supplying states without a status fixes downloadStatus to 2.
     */
    constructor(source: Int, sourceType: Int, statePoints: ArrayList<State>) : this(2, source, sourceType, statePoints)
}
