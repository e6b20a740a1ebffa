package com.bradavo.home.activities.scandevice.mlkitsetup

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode

/** Builds the scanning parts, so the activities do not name ML Kit's set-up themselves. */
object DependencyProvider {
    /**
     * ML Kit's scanner for the codes on the devices: the QR code on the label and the Code 128
     * barcodes under the MAC and serial numbers. Needs ML Kit's context, which its own provider in
     * the manifest sets up as the app starts.
     */
    fun provideBarcodeScanner(): BarcodeScanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE, Barcode.FORMAT_CODE_128)
            .build()
    )
}
