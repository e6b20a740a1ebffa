/*
 * Renders the frame of a confirmation bottom dialog: a white rounded box holding a full-width
 * card, with all parameters passed unchanged to LedConfirmationBottomDialogCardContent. Because it
 * extends AnimatedVisibilityScope, it can only be called where that scope is the receiver, such as
 * inside AnimatedVisibility content.
 */
package com.bradavo.uitoolkit.compose.dialog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp

import com.bradavo.uitoolkit.R

import kotlinx.coroutines.CoroutineScope

/**
 * The opt-in is needed because testTagsAsResourceId below is an experimental Compose UI API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun AnimatedVisibilityScope.LedConfirmationBottomDialogContent(
    testId: String,
    visibleState: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: (() -> Unit),
    primaryColor: Color,
    isBP: Boolean,
    onPositiveClick: () -> Unit
) {

    // The box shrinks to its content and sits at bottom-start, and testTagsAsResourceId exposes
    // test tags in this subtree as resource ids for UI tests.
    Box(
        modifier = Modifier
            .wrapContentSize(Alignment.BottomStart)
            .background(
                colorResource(R.color.white),
                RoundedCornerShape(16.dp)
            )
            .semantics { testTagsAsResourceId = true },
        contentAlignment = Alignment.TopStart
    ) {

        // Only the card's top corners are rounded, so it reads as a sheet rising from the bottom
        // edge.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {

            // The arguments are positional, so their order must match the callee's parameter
            // order.
            LedConfirmationBottomDialogCardContent(
                testId,
                visibleState,
                coroutineScope,
                onDismiss,
                primaryColor,
                isBP,
                onPositiveClick
            )
        }
    }
}
