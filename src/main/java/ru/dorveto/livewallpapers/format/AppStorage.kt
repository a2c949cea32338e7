package ru.dorveto.livewallpapers.format

import android.content.Context
import java.io.File

/**
 * Files of the app in its private files folder.
 */
object AppStorage {
    // The text of dir/name, empty when the file does not exist
    fun readFile(context: Context, dir: String, name: String): String {
        val file = File(File(context.filesDir, dir), name)
        return if (file.exists()) file.readText() else ""
    }

    fun writeFile(context: Context, dir: String, name: String, text: String) {
        val folder = File(context.filesDir, dir)
        folder.mkdirs()
        File(folder, name).writeText(text)
    }
}
