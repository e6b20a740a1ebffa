package com.bradavo.home.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import com.bradavo.home.R

/**
 * AnimatedVisibility's content, called with its scope (Kotlin takes no composable function type
 * as a supertype, so it is invoked, not passed). It holds no state of its own and forwards every
 * value to the card content.
 */
internal class SetupRouterPopupWindowAnimatedContent(
    private val visibleState: MutableTransitionState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val onDismiss: () -> Unit,
    private val primaryColor: Color,
    private val selectedOption: MutableState<String?>,
    // The Ref holders are shared with the enclosing composable, so writes made by the card content stay visible there.
    private val onboardFlow: Ref.IntRef,
    private val nextSteps: Ref.ObjectRef<String>,
    private val setUpNew: Ref.ObjectRef<String>,
    private val setupExisting: Ref.ObjectRef<String>,
    private val isBP: Boolean,
    private val showErrorDialog: Ref.ObjectRef<MutableState<Boolean>>,
    private val submitOnClick: (Int, String) -> Unit
) {
  /**
   * The scope arrives as the lambda receiver and is not read here.
   */
  @Composable
  operator fun invoke(
    scope: AnimatedVisibilityScope,
  ) {
    // mergeDescendants = false keeps each child as its own accessibility node instead of folding
    // them into the box.
    Box(modifier = Modifier.wrapContentSize(Alignment.BottomStart)
        .background(color = colorResource(id = R.color.white), shape = RoundedCornerShape(16.0.dp))
        .semantics(mergeDescendants = false, properties = SetupRouterPopupWindowSemantics), contentAlignment = Alignment.TopStart) {
      // Only the top two corners are rounded (18dp); the bottom corners stay square. All four
      // colour slots are white, so the disabled card looks like the enabled one.
      Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.0.dp, 18.0.dp), colors = CardColors(
          colorResource(id = R.color.white),
          colorResource(id = R.color.white),
          colorResource(id = R.color.white),
          colorResource(id = R.color.white),
      ), content = SetupRouterPopupWindowCardContent(visibleState,coroutineScope,onDismiss,primaryColor,selectedOption,onboardFlow,nextSteps,setUpNew,setupExisting,isBP,showErrorDialog,submitOnClick))
    }
  }
}
