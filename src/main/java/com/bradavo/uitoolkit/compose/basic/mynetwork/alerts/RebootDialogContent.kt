/*
 * Renders the body of a device reboot dialog as a ConstraintLayout that stacks a close control, an
 * API error area, an illustration, a title, a description and action buttons from top to bottom.
 * The class is itself a composable function value, so callers build it with flags and callbacks
 * and pass it where composable content is expected. The isRebootCompleted flag switches the image,
 * the description composable and whether the reboot button is shown.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork.alerts

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.bradavo.uitoolkit.R

/**
 * Content for a modal dialog to reboot a device.
 *
 * @param onDismiss Callback for when the reboot dialog is dismissed (cancelled or completed).
 * @param isRebootCompleted Flag indicating that the reboot process is completed.
 * @param equipmentName Display name of the equipment to be restarted.
 * @param titleTestId Test-id of the title.
 * @param descriptionTestId Test-id of the description.
 * @param primaryColor Color of the "Reboot" button.
 * @param onReboot Callback invoked when the "Reboot" button is selected.
 * @param isBP Flag indicating the reboot is for a BP.
 * @param onClickCancel Callback for when the cancel button is selected.
 */
internal class RebootDialogContent(
    private val onDismiss: () -> Unit,
    private val isRebootCompleted: Boolean,
    private val equipmentName: String,
    private val titleTestId: String,
    private val descriptionTestId: String,
    private val primaryColor: Color,
    private val onReboot: () -> Unit,
    private val isBP: Boolean,
    private val onClickCancel: () -> Unit,
) : @Composable () -> Unit {
    /**
     * Everything drawn comes from constructor values held in read-only properties, so a change
     * such as completion needs a new instance.
     */
    @Composable
    override fun invoke() {
        ConstraintLayout(
            modifier = Modifier
                .background(Color.White)
                .fillMaxWidth()
        ) {
            // All seven references are created up front because constraints below point at
            // siblings declared later, such as cancel linking its end to the reboot button's
            // start.
            val (closeDialog, apiError, image, title, desc, cancelButton, doneButton) = createRefs()

            // Pinned to the top-end corner and used as the anchor for the error area below; the
            // clip applied after constrainAs gives it circular bounds.
            RebootCloseDialog(onClose = onDismiss, modifier = Modifier
                .constrainAs(closeDialog) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }
                .clip(CircleShape))

            // Sits directly under the close control with no margin, centered by the paired start
            // and end links; the support phone number passed in depends on isBP, while the email
            // is the same in both cases.
            ApiError(
                modifier = Modifier.constrainAs(apiError) {
                    top.linkTo(closeDialog.bottom)
                    linkTo(start = parent.start, end = parent.end)
                },
                closeDialog = onDismiss,
                isBP = isBP,
                email = "support@help.example",
                supportPhoneNumber = if (isBP) {
                    "555-010-0001"
                } else {
                    "555-010-0002"
                }
            )

            // The drawable switches to the completed illustration when isRebootCompleted is true;
            // a null content description keeps it out of accessibility announcements.
            Image(
                painter = painterResource(id = if (isRebootCompleted) R.drawable.done_reboot else R.drawable.reboot),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(image) {
                        top.linkTo(apiError.bottom, 10.dp)
                        linkTo(start = parent.start, end = parent.end)
                    }
                    .testTag(TestTag.rebootDeviceDoneImageTag),
                contentScale = ContentScale.Fit
            )

            RebootDeviceText(
                modifier = Modifier.constrainAs(title) {
                    top.linkTo(image.bottom, 10.dp)
                    linkTo(start = parent.start, end = parent.end)
                },
                equipmentName = equipmentName,
                titleTestId = titleTestId,
                textStyle = BbSpecTheme.typography.body01,
                textAlign = TextAlign.Center,
                isRebootCompleted = isRebootCompleted
            )

            // Both branches bind the same desc reference and only one of them runs, so the buttons
            // below can anchor to desc.bottom whichever text is shown.
            if (!isRebootCompleted) {
                RebootDialogDescription(
                    modifier = Modifier
                        .constrainAs(desc) {
                            top.linkTo(title.bottom, 10.dp)
                            linkTo(start = parent.start, end = parent.end)
                        }
                )
            }

            // In the completed state this text supplies its own done action, which dismisses
            // through onDismiss.
            if (isRebootCompleted) {
                RebootDeviceDownText(
                    modifier = Modifier
                        .constrainAs(desc) {
                            top.linkTo(title.bottom, 10.dp)
                            linkTo(start = parent.start, end = parent.end)
                        },
                    onDone = onDismiss)
            }

            // One spacing value sets both the gap above the buttons and the gap between them.
            val space = 10.dp
            // Cancel runs onClickCancel before onDismiss, so the caller's cancel handling happens
            // before the dialog is closed.
            RebootDeviceCancel(
                modifier = Modifier
                    .constrainAs(cancelButton) {
                        top.linkTo(desc.bottom, space)
                        linkTo(start = parent.start, end = doneButton.start, endMargin = space)
                        width = Dimension.value(120.dp)
                    }
                    .testTag(TestTag.rebootDeviceCancelTag),
                cancel = {
                    onClickCancel()
                    onDismiss()
                }
            )
            // The reboot button exists only before completion, and its click forwards to onReboot
            // without dismissing the dialog.
            if (!isRebootCompleted) {
                RebootDeviceDone(
                    modifier = Modifier
                        .padding(start = space)
                        .constrainAs(doneButton) {
                            top.linkTo(desc.bottom, space)
                            start.linkTo(cancelButton.end, space)
                            end.linkTo(parent.end)
                            width = Dimension.value(120.dp)
                        }
                        .testTag(TestTag.rebootDeviceDoneTag),
                    primaryColor = primaryColor,
                    onReboot = {
                        onReboot()
                    }
                )
            }
        }
    }
}
