package com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth

/** The run button of the speed test: ready, a test in progress, or just finished. */
enum class ButtonState { Idle, Running, Done }
