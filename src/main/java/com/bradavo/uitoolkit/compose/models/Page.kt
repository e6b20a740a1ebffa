package com.bradavo.uitoolkit.compose.models

import androidx.annotation.DrawableRes

/** One landing page: its picture, its title and its description. */
data class Page(@DrawableRes val imageRes: Int, val title: String, val description: String)
