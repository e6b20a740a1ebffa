/*
 * Feeds CameraX frames to an ML Kit scanner and reports the first readable code of each frame. The
 * frame's rotation goes to ML Kit with the image. For 90 and 270 degrees the reported width and
 * height are swapped, so the box and the frame size are in the same upright space. Both the
 * success and the completion callbacks run on the given executor.
 */
package com.bradavo.home.activities.scandevice.mlkitsetup

import android.graphics.Rect
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executor

/**
 * CameraX's analyzer of the camera frames: each frame goes to ML Kit's scanner, and each code read
 * goes to onBarcode with its box and the frame's size (as the screen shows it, so after rotation).
 * The frame is closed only when ML Kit is done with it, so CameraX sends the next one then.
 */
class BarcodeImageAnalyzer(
    private val scanner: BarcodeScanner,
    private val listenerExecutor: Executor,
    private val onBarcode: (rawValue: String, box: Rect?, frameWidth: Int, frameHeight: Int) -> Unit
) : ImageAnalysis.Analyzer {

    @androidx.camera.core.ExperimentalGetImage
    override fun analyze(imageProxy: ImageProxy) {
        // A proxy with no image is closed and skipped at once, since CameraX sends no further
        // frame until this one is closed.
        val mediaImage = imageProxy.image ?: return imageProxy.close()
        val rotation = imageProxy.imageInfo.rotationDegrees
        // 0 and 180 degrees keep the sensor's shape, while 90 and 270 swap it: a 640x480 frame at
        // 90 degrees is 480 wide and 640 high once upright.
        val upright = rotation % 180 == 0
        val width = if (upright) imageProxy.width else imageProxy.height
        val height = if (upright) imageProxy.height else imageProxy.width
        scanner.process(InputImage.fromMediaImage(mediaImage, rotation))
            .addOnSuccessListener(listenerExecutor) { barcodes ->
                barcodes.firstNotNullOfOrNull { code -> code.rawValue?.let { it to code.boundingBox } }
                    ?.let { (raw, box) -> onBarcode(raw, box, width, height) }
            }
            .addOnCompleteListener(listenerExecutor) { imageProxy.close() }
    }
}
