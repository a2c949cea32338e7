/*
 * Advances the detail screen's dot view flipper to its next child on each click. The flipper is
 * looked up by id every time, and the !! throws if the layout has no viewFlipper.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.view.View
import ru.dorveto.livewallpapers.R
import ru.dorveto.livewallpapers.presentation.ui.custom.DotViewFlipper

internal class ViewFlipperClickListener(private val activity: DetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val viewFlipper = activity.findViewById<DotViewFlipper>(R.id.viewFlipper)!!
        viewFlipper.showNext()
    }
}
