/*
 * Draws a centered row of circles, one per child, in the bottom padding of a ViewFlipper after the
 * children are drawn. The displayed child's circle is filled and the others are outlined.
 */
package ru.dorveto.livewallpapers.presentation.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ViewFlipper

/**
 * A ViewFlipper with a row of dots under its pages; the dot of the page shown is filled.
 */
class DotViewFlipper(context: Context, attrs: AttributeSet?) : ViewFlipper(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 3 * resources.displayMetrics.density

    init {
        // Adds 4 radii of bottom padding for the dots; at density 2 the radius is 6 px, so 24 px
        // are added.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + (4 * radius).toInt())
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val y = height - 2 * radius
        // Dot centers are 4 radii apart. With 3 children they sit at w/2 − 4r, w/2 and w/2 + 4r.
        val left = width / 2f - (childCount - 1) * 2 * radius
        for (i in 0 until childCount) {
            paint.style = if (i == displayedChild) Paint.Style.FILL else Paint.Style.STROKE
            paint.color = 0xFF555555.toInt()
            canvas.drawCircle(left + i * 4 * radius, y, radius, paint)
        }
    }
}
