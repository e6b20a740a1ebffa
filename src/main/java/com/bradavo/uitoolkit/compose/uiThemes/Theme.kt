/*
 * Holds the shared font family and colour constants that the toolkit's composables use for text
 * and accents.
 */
package com.bradavo.uitoolkit.compose.uiThemes

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.bradavo.uitoolkit.R

/** The toolkit's text face; each weight is drawn from the one font file the app ships. */
val openSans = FontFamily(Font(R.font.opensans_light))

// Named apart on the JVM, where the property's getter already takes getOpenSans.
@JvmName("openSansFamily")
fun getOpenSans(): FontFamily = openSans

/** Default brand colour, used when a control is not given the organisation's colour. */
val primary = Color(0xFF0072CE)

val alpha_white = Color(0xB3FFFFFF)

val gray_Text = Color(0xFF6B6B6B)
