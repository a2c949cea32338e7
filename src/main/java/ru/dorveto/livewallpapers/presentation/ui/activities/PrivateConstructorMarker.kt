/*
 * Can be created only through its public constructor, whose Byte argument is ignored.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

class PrivateConstructorMarker private constructor() {
    @Suppress("UNUSED_PARAMETER")
    constructor(marker: Byte) : this()
}
