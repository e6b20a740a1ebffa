package com.bradavo.networkui.activities

import android.os.CountDownTimer

import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.ButtonState

// KOTLIN: Class – speed test countdown timer created in onCreate of BandWidthActivity
class SpeedTestTimer(
    private val activity: BandWidthActivity
) : CountDownTimer(0L, 3000L) {
    /**
     * Both callbacks change the button only while a speed test run is in progress.
     */
    override fun onTick(millisUntilFinished: Long) {
        if (activity.isRunSpeedTest.value) activity.buttonState.value = ButtonState.Done
    }
    /**
     * With a total of 0 ms, CountDownTimer.start() calls this at once; the 3000 ms interval
     * affects only ticks.
     */
    override fun onFinish() {
        if (activity.isRunSpeedTest.value) activity.buttonState.value = ButtonState.Idle
    }
}
