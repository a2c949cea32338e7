package ru.dorveto.livewallpapers.presentation.ui.custom

import android.content.Context
import android.preference.Preference
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import ru.dorveto.livewallpapers.AppSettings

/**
 * A preference with a seek bar for the manual sun position: the leftmost step is "auto" (the real
 * sun, stored as -1), the others give 0..1 (0..0.5 rising, 0.5..1 setting). The value is stored as
 * a float under the preference's key.
 */
class AutoSeekBarPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs),
    SeekBar.OnSeekBarChangeListener {

    override fun onBindView(view: View) {
        super.onBindView(view)
        val frame = view.findViewById<ViewGroup>(android.R.id.widget_frame) ?: return
        frame.removeAllViews()
        frame.visibility = View.VISIBLE
        val seekBar = SeekBar(context)
        seekBar.max = STEPS + 1
        val position = getPersistedFloat(AppSettings.manualSunPosition)
        seekBar.progress = if (position < 0f) 0 else Math.round(position * STEPS) + 1
        seekBar.setOnSeekBarChangeListener(this)
        frame.addView(seekBar, ViewGroup.LayoutParams((160 * context.resources.displayMetrics.density).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val position = if (seekBar.progress == 0) -1f else (seekBar.progress - 1).toFloat() / STEPS
        if (callChangeListener(position)) {
            persistFloat(position)
        }
    }

    companion object {
        private const val STEPS = 100
    }
}
