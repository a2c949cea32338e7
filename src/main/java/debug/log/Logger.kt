package debug.log

import android.util.Log

/**
 * Debug log of the app.
 */
object Logger {
    private const val TAG = "LiveWallpapers"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}
