/*
 * Keeps the scanner screen's state and decides which codes count. The layout reports the scanning
 * square and the preview's bounds. The analyzer calls onBarcode on the main executor, which drops
 * codes while the preview is frozen or when they fall outside the square, and otherwise freezes
 * the preview and publishes the code. resumeScanning undoes both. onCleared closes the ML Kit
 * scanner along with the view model.
 */
package com.bradavo.home.viewmodels

import android.app.Activity
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradavo.home.activities.scandevice.mlkitsetup.BarcodeImageAnalyzer
import com.bradavo.home.activities.scandevice.model.ScanningResult
import com.google.mlkit.vision.barcode.BarcodeScanner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The scanner's state: camera frames go through barcodeImageAnalyzer to ML Kit; the first code
 * read inside the scanning area becomes scanningResult and freezes the preview, until the caller
 * resumes scanning. Only the activity's main executor is kept from the activity, so the view model
 * does not hold the activity past a re-creation.
 */
class BarcodeScanningViewModel(activity: Activity, private val barcodeScanner: BarcodeScanner) : ViewModel() {
    private val _scanningResult = MutableStateFlow<ScanningResult>(ScanningResult.Initial())
    val scanningResult: StateFlow<ScanningResult> = _scanningResult.asStateFlow()

    /**
     * LiveData read synchronously in onBarcode; every write here happens on the main thread, where
     * its value updates at once.
     */
    private val _freezeCameraPreview = MutableLiveData(false)
    val freezeCameraPreview: LiveData<Boolean> = _freezeCameraPreview

    /**
     * Passes its own onBarcode to the analyzer. Delivery runs on the activity's main executor, the
     * same thread as the layout callbacks that set the rectangles below.
     */
    val barcodeImageAnalyzer = BarcodeImageAnalyzer(barcodeScanner, ContextCompat.getMainExecutor(activity), ::onBarcode)

    // Both in the screen's coordinates; until they are known every code counts.
    private var scanningArea: RectF? = null
    private var cameraBoundary: RectF? = null

    fun onBarcodeScanningAreaReady(area: RectF) {
        scanningArea = area
    }

    fun onCameraBoundaryReady(boundary: RectF) {
        cameraBoundary = boundary
    }

    /** Lets the camera look again, after a code the caller could not use. */
    fun resumeScanning() {
        _scanningResult.value = ScanningResult.Initial()
        _freezeCameraPreview.value = false
    }

    private fun onBarcode(rawValue: String, box: Rect?, frameWidth: Int, frameHeight: Int) {
        // Codes from frames already in flight when the first accepted code froze the preview are
        // ignored.
        if (_freezeCameraPreview.value == true) return
        val area = scanningArea
        val bounds = cameraBoundary
        // When either rectangle is unknown, or ML Kit gave no box, the code is accepted wherever
        // it is.
        if (area != null && bounds != null && box != null) {
            // The preview fills its view and crops the rest (centre crop): scale the frame up to the
            // view, centre it, then test the code's centre against the scanning area.
            val scale = maxOf(bounds.width() / frameWidth, bounds.height() / frameHeight)
            val left = bounds.left + (bounds.width() - frameWidth * scale) / 2
            val top = bounds.top + (bounds.height() - frameHeight * scale) / 2
            // Only the box's centre is tested, so a code partly outside the square still counts
            // when its centre is inside.
            if (!area.contains(left + box.exactCenterX() * scale, top + box.exactCenterY() * scale)) return
        }
        // The preview is frozen before the code is published, so a code arriving next is already
        // dropped.
        _freezeCameraPreview.value = true
        _scanningResult.value = ScanningResult.Found(rawValue)
    }

    override fun onCleared() {
        // The scanner passed in is released with the view model, so it must not be used after
        // this.
        barcodeScanner.close()
    }
}
