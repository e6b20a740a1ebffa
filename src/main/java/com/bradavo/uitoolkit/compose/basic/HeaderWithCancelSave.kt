/*
 * Draws a full-width header row that has a tappable cancel label at the start, an optional remote
 * app logo, and an optional save label. HeaderWithCancelSave uses showAppLogo to choose both the
 * row arrangement and whether the logo and its spacers appear. isSaveVisible decides whether the
 * save box is drawn at all. Tap handling and test tags are attached to each label's box, not to
 * its text. The preview composable at the end renders the logo variant.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * The cancel and save defaults are read from string resources during composition. testId tags the
 * cancel box and saveTestId tags the save box.
 */
@Composable
fun HeaderWithCancelSave(
    primaryColor: Color,
    isSaveVisible: Boolean = false,
    showAppLogo: Boolean = false,
    appLogo: String = "",
    cancel: String = stringResource(R.string.cancel),
    save: String = stringResource(R.string.save),
    testId: String,
    saveTestId: String = "",
    onCancelClick: () -> Unit = {},
    onSaveClick: () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .defaultMinSize(minHeight = 58.dp),
        horizontalArrangement = if (showAppLogo) Arrangement.Start else Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 58dp minimum height matches the row, so the tap target can span the whole header
        // height rather than only the text.
        Box(
            modifier = Modifier
                .defaultMinSize(minHeight = 58.dp)
                .wrapContentWidth()
                .semantics {
                    testTag = testId
                }
                .clickable(onClick = onCancelClick),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = cancel,
                style = TextStyle(
                    color = colorResource(R.color.gray_5),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = openSans
                ),
                textAlign = TextAlign.Start
            )
        }
        // The two equal weights split the leftover width in half. The logo is therefore centred
        // between cancel and save, which is the screen centre only when both labels have the same
        // width. When save is hidden, the logo is centred between cancel and the end padding.
        if (showAppLogo){
            //Move appLogo to horizontal center
            Spacer(modifier = Modifier.weight(1f))
            //App logo
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(appLogo)
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .height(40.dp),
                placeholder = painterResource(R.drawable.provider_logo),
                error = painterResource(R.drawable.provider_logo),
                contentScale = ContentScale.Fit
            )
            //Move appLogo to horizontal center
            Spacer(modifier = Modifier.weight(1f))
        }
        // Save is drawn only when the caller sets isSaveVisible, which defaults to false.
        if (isSaveVisible) {
            Box(
                modifier = Modifier
                    .defaultMinSize(minHeight = 58.dp)
                    .wrapContentWidth()
                    .semantics {
                        testTag = saveTestId
                    }
                    .clickable(onClick = onSaveClick),
                contentAlignment = Alignment.Center
            ) {
                // primaryColor sets save apart from cancel, which always uses the gray_5 resource.
                Text(
                    text = save,
                    style = TextStyle(
                        color = primaryColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = openSans
                    ),
                    textAlign = TextAlign.End
                )
            }
        }
    }
}

@Composable
fun MyNetworkEditHeaderPreview() {
    // isSaveVisible is left at its default of false, so this shows only cancel and the centred
    // logo with hardcoded English labels.
    HeaderWithCancelSave(
        primaryColor = colorResource(R.color.primary),
        showAppLogo = true,
        cancel = "Cancel",
        save = "Save",
        testId = ""
    )
}
