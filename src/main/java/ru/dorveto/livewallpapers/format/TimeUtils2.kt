package ru.dorveto.livewallpapers.format

/**
 * Number helpers for times and animation: the one place for interval tests, remaps and lerps.
 */
object TimeUtils2 {
    // Linear blend from a (t = 0) to b (t = 1)
    @JvmStatic
    fun lerp(a: Float, b: Float, t: Float): Float = a + (b - a) * t

    // Maps value from inStart..inEnd onto outStart..outEnd, without clamping
    @JvmStatic
    fun remap(outStart: Float, outEnd: Float, value: Float, inStart: Float, inEnd: Float): Float =
        lerp(outStart, outEnd, (value - inStart) / (inEnd - inStart))

    @JvmStatic
    fun mapRange(outStart: Float, outEnd: Float, value: Float, inStart: Float, inEnd: Float): Float =
        remap(outStart, outEnd, value, inStart, inEnd)

    // True when value lies between lo and hi, both included
    @JvmStatic
    fun isBetween(lo: Float, hi: Float, value: Float): Boolean = value >= lo && value <= hi

    // True when less than period has passed from start to now
    @JvmStatic
    fun isWithinPeriod(start: Long, now: Long, period: Long): Boolean = now - start < period
}
