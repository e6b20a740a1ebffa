package com.bradavo.networkui.activities

import android.os.CountDownTimer

import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.ButtonState

// Started once a device's latency results are in: the run button shows Done, then Idle.
class SpeedTestTimer(
    private val activity: BandWidthActivity
) : CountDownTimer(3000L, 3000L) {
    /**
     * Both callbacks change the button only while a speed test run is in progress.
     */
    override fun onTick(millisUntilFinished: Long) {
        if (activity.isRunSpeedTest.value) activity.buttonState.value = ButtonState.Done
    }
    /** Called 3 s after start(), so Done shows for that long. */
    override fun onFinish() {
        if (activity.isRunSpeedTest.value) activity.buttonState.value = ButtonState.Idle
    }
}
