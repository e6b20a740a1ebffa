/*
 * Provides a Painter wrapper that redraws another painter with a colour filter applied.
 */
package com.bradavo.uitoolkit.compose.utils

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

/**
 * A stateless helper object, so its wrapper can be used from any composable.
 */
object ImageUtils {
    /** Draws [painter] through [colorFilter], e.g. a tinted placeholder for an image still loading. */
    fun forwardingPainter(painter: Painter, colorFilter: ColorFilter): Painter = object : Painter() {
        // The intrinsic size is forwarded, so layouts size the wrapper exactly like the wrapped
        // painter.
        override val intrinsicSize: Size get() = painter.intrinsicSize
        override fun DrawScope.onDraw() {
            // The wrapped painter is drawn at this scope's size with the filter. The painter's own
            // alpha and layout direction are left at their defaults.
            with(painter) { draw(size, colorFilter = colorFilter) }
        }
    }
}
