package com.bradavo.uitoolkit.compose.basic

/**
 * The tabs of the bottom menu. Screens pass the one they show to BottomView, and get the tapped
 * one back in their onFooterClick, so the host can switch screens on it.
 */
enum class BottomMenuItems { HOME, NETWORK, PEOPLE, THINGS, SETTINGS }
