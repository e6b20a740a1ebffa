/*
 * Shows a reboot confirmation as a full-width dialog anchored to the bottom of the screen, with
 * rounded top corners on a white surface. RebootDialog reads the title and description strings,
 * then passes them with the callbacks and flags to RebootDialogContent and invokes the value it
 * returns inside the surface.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork.alerts

import android.view.Gravity
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.bradavo.uitoolkit.R

@Composable
fun RebootDialog(primaryColor: Color,
                 onDismiss:()->Unit, onReboot:()->Unit, onClickCancel:() -> Unit,
                 isRebootCompleted: Boolean = false, isBP: Boolean = false, equipmentName:String = "") {
    val dialogTitle = stringResource(R.string.reboot_title_text_view)
    val dialogText = stringResource(R.string.reboot_des_text_view)

    // Turning off the platform default width lets the content span the screen; back presses and
    // outside taps reach onDismiss.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Anchor the dialog window to the bottom of the screen
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)

        val cornerRadius = 16.dp
        // Only the top corners are rounded, so the surface sits flush against the bottom edge.
        val shape = RoundedCornerShape(
            topStart = cornerRadius,
            topEnd = cornerRadius
        )

        Surface(
            modifier = Modifier.semantics(mergeDescendants = false) {
                dialogSemantics()
            },
            shape = shape,
            color = Color.White
        ) {
            RebootDialogContent(onDismiss, isRebootCompleted,equipmentName,dialogTitle, dialogText,primaryColor, onReboot, isBP, onClickCancel,)()
        }
    }

}

@Preview(showBackground = true)
@Composable
fun AlertPreview() {
    // Positional lambdas fill onDismiss, onReboot and onClickCancel in that order.
    RebootDialog(primaryColor = colorResource(id = R.color.primary), {}, {}, {}, isRebootCompleted = false, isBP = true)
}
