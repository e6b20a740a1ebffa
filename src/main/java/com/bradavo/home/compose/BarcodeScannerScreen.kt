/*
 * Shows a camera barcode scanner once the camera permission is granted, and a fixed-height spacer
 * while it is denied. The scanning result comes from a view model flow and the preview-freeze flag
 * from its LiveData; both are turned into Compose state and passed down through
 * BarcodeScannerContentLayout to BarcodeScannerLayout. The scanning-area and camera-boundary
 * rectangles flow back up through callbacks bound to view model methods. A launched effect
 * requests the permission and reports the current status to the caller.
 */
package com.bradavo.home.compose

import android.graphics.RectF
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradavo.home.activities.scandevice.mlkitsetup.BarcodeImageAnalyzer
import com.bradavo.home.activities.scandevice.model.ScanningResult
import com.bradavo.home.viewmodels.BarcodeScanningViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState

/**
 * onPermissionGrantedResult receives the outcome of the system permission dialog, while
 * onScreenLoaded receives the status each time the permission effect runs.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Suppress("UnrememberedMutableState")
//Entry point function to initiate barcode scanner
@Composable
fun BarcodeScannerScreen(
    viewModel: BarcodeScanningViewModel,
    onScreenLoaded: (cameraPermissionGranted: Boolean) -> Unit = {},
    onPermissionGrantedResult: (isGranted: Boolean) -> Unit = {}
){
    // Collect the scanning result as a state
    val scanningResult by viewModel.scanningResult.collectAsState(initial = ScanningResult.Initial())
    // The LiveData is observed as state and reads false until it emits its first value.
    val freezeCameraPreview by viewModel.freezeCameraPreview.observeAsState(initial = false)
    val cameraPermissionState = rememberPermissionState(
        android.Manifest.permission.CAMERA,
        onPermissionResult = onPermissionGrantedResult
    )

    // Request the camera permission and trigger the onScreenLoaded callback when the screen is composed
    LaunchedEffect(cameraPermissionState.status) {
        // The effect is keyed on the permission status, so it runs again when the status changes.
        // For example, if the user grants access, onScreenLoaded is called first with false and
        // later with true.
        if (!cameraPermissionState.status.isGranted) {
            cameraPermissionState.launchPermissionRequest()
        }
        // launchPermissionRequest returns without waiting for the user, so this reports the status
        // the effect started with, not the dialog's answer.
        onScreenLoaded(cameraPermissionState.status.isGranted)
    }
    Box (modifier = Modifier.padding(8.dp)) {
        // PermissionStatus has only the Granted and Denied cases, so these two branches cover
        // every status.
        when (cameraPermissionState.status) {
            // If the camera permission is granted, display the barcode scanner content
            is PermissionStatus.Granted -> {
                // The two view model callbacks are passed by position, so their order must match
                // onScanningAreaReady followed by onCameraBoundaryReady.
                BarcodeScannerContentLayout(
                    imageAnalyzer = viewModel.barcodeImageAnalyzer,
                    scanningResult = scanningResult,
                    viewModel::onBarcodeScanningAreaReady,
                    viewModel::onCameraBoundaryReady,
                    freezeCameraPreview = freezeCameraPreview
                )
            }

            // If the camera permission is not granted, display a spacer with a height of 340.dp
            is PermissionStatus.Denied -> {
                Spacer(modifier = Modifier.height(340.dp))
            }

        }
    }

}

// The barcode scanner content layout.
@Composable
fun BarcodeScannerContentLayout(
    imageAnalyzer: BarcodeImageAnalyzer,
    scanningResult: ScanningResult,
    onScanningAreaReady: (areaRectF: RectF) -> Unit,
    onCameraBoundaryReady: (boundaryRectF: RectF) -> Unit,
    freezeCameraPreview: Boolean
){
    var screenWidth by remember { mutableStateOf(0) }

    Box(
        modifier = Modifier
            .padding(16.dp)
            .wrapContentSize()
            .onGloballyPositioned { layoutCoordinates ->
                screenWidth = layoutCoordinates.size.width
            }
    ) {
        // Display the barcode scanner layout.
        BarcodeScannerLayout(
            imageAnalyzer = imageAnalyzer,
            scanningResult = scanningResult,
            onScanningAreaReady = onScanningAreaReady,
            onCameraBoundaryReady = onCameraBoundaryReady,
            freezeCameraPreview = freezeCameraPreview
        )
    }
}

@Preview
@Composable
fun BarcodeScannerScreenPreview() {
    // viewModel() obtains the view model from the composition's ViewModelStoreOwner, creating it
    // with the default factory if needed.
    val viewModel:BarcodeScanningViewModel = viewModel()
    BarcodeScannerScreen(
        viewModel,
        onScreenLoaded = {  },
        onPermissionGrantedResult = {  }
    )
}
