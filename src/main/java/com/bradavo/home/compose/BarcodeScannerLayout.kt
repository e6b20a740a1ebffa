/*
 * Composes the scanner's camera area: a fixed-height box with the CameraX preview filling it and a
 * 220 dp square centred on top. Both rectangles are reported in root coordinates through the two
 * callbacks each time they are placed, so the view model can map a code's box onto the square.
 * Binding runs on the main executor once the camera provider is ready, and again whenever
 * freezeCameraPreview changes.
 */
package com.bradavo.home.compose

import android.graphics.RectF
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.bradavo.home.activities.scandevice.mlkitsetup.BarcodeImageAnalyzer
import com.bradavo.home.activities.scandevice.model.ScanningResult

/**
 * The camera's preview with the square the code must sit in. The back camera is bound to this
 * screen's lifecycle with a preview and the analyzer; a frozen preview unbinds both, so the last
 * picture stays while the caller acts on the code. The square turns green once a code is read.
 */
@Composable
fun BarcodeScannerLayout(
    imageAnalyzer: BarcodeImageAnalyzer,
    scanningResult: ScanningResult,
    onScanningAreaReady: (RectF) -> Unit,
    onCameraBoundaryReady: (RectF) -> Unit,
    freezeCameraPreview: Boolean
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Remembered so the same view survives recomposition; the factory returns this instance.
    // FILL_CENTER scales the frame to cover the view and crops the overflow, which is the mapping
    // the view model's onBarcode assumes.
    val previewView = remember { PreviewView(context).apply { scaleType = PreviewView.ScaleType.FILL_CENTER } }
    // Remembered, so the provider is asked for once while this composable stays in the
    // composition.
    val providerFuture = remember { ProcessCameraProvider.getInstance(context) }

    // Keyed on the flag, so each change runs the binding again. The listener runs when the
    // provider is ready, or at once if it already is.
    LaunchedEffect(freezeCameraPreview) {
        providerFuture.addListener({
            // A device with no usable back camera keeps a blank preview; the manual link remains.
            runCatching {
                val provider = providerFuture.get()
                // Everything is unbound first, so a second run never leaves two sets of use cases
                // bound.
                provider.unbindAll()
                if (!freezeCameraPreview) {
                    val preview = Preview.Builder().build().also { it.surfaceProvider = previewView.surfaceProvider }
                    val analysis = ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build().also { it.setAnalyzer(ContextCompat.getMainExecutor(context), imageAnalyzer) }
                    // Bound to the composition's lifecycle owner, so the camera stops and starts
                    // with that lifecycle.
                    provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
                }
            }
        }, ContextCompat.getMainExecutor(context))
    }
    // The camera is let go with the screen, not only with the lifecycle.
    DisposableEffect(Unit) {
        // Only a provider already obtained is unbound, since get on a pending future would block;
        // runCatching keeps a failure here from breaking disposal.
        onDispose { if (providerFuture.isDone) runCatching { providerFuture.get().unbindAll() } }
    }

    // The area is 340 dp high and full width, and the square is centred in it.
    Box(Modifier.fillMaxWidth().height(340.dp), contentAlignment = Alignment.Center) {
        AndroidView(
            factory = { previewView },
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { onCameraBoundaryReady(it.boundsInRoot().toRectF()) }
        )
        Box(
            Modifier
                .size(220.dp)
                .border(3.dp, if (scanningResult is ScanningResult.Found) Color.Green else Color.White, RoundedCornerShape(12.dp))
                .onGloballyPositioned { onScanningAreaReady(it.boundsInRoot().toRectF()) }
        )
    }
}

/**
 * Converts the Compose Rect to the platform's RectF with the same edges, for the view model's
 * contains test.
 */
private fun androidx.compose.ui.geometry.Rect.toRectF() = RectF(left, top, right, bottom)
