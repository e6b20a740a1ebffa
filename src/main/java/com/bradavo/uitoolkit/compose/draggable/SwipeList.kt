/*
 * Builds swipe-to-reveal list rows. SwipeList stacks the caller's backContent under its content
 * and moves the content sideways by a horizontal drag. All rows of a list share swipedIndexState.
 * A row rests open when the state holds its index and closed otherwise, so setting one index
 * closes any other open row on its next composition. MContentItemDelete is a ready-made back
 * content that fills the area SwipeList hands it.
 */
package com.bradavo.uitoolkit.compose.draggable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import kotlin.math.roundToInt

/** How far a row slides open: the width its back content gets. */
private val revealWidth = 96.dp

/**
 * A list row that slides left to show its back content (a delete action) behind it. The row is
 * open while swipedIndexState holds its index, so the list keeps at most one row open: opening
 * one closes the last. A swipe past half the width opens it; a shorter one, or a swipe right,
 * closes it.
 */
@Composable
fun SwipeList(
    index: Int,
    content: @Composable () -> Unit,
    backContent: @Composable (Modifier) -> Unit,
    swipedIndexState: MutableState<Int?>
) {
    // revealWidth converted to pixels at the current density. For example, 96 dp at density 2 is
    // 192 px.
    val revealPx = with(LocalDensity.current) { revealWidth.toPx() }
    // While a finger drags, the row follows it; otherwise it rests open or closed.
    var dragX by remember { mutableFloatStateOf(0f) }
    // While dragging is true the row follows dragX, and otherwise it sits at restX.
    var dragging by remember { mutableStateOf(false) }
    // Worked out again on every composition from the shared state. When another row takes the
    // index, this row recomposes back to 0.
    val restX = if (swipedIndexState.value == index) -revealPx else 0f
    // IntrinsicSize.Min makes the Box as tall as its content, so the back content's fillMaxHeight
    // matches the row's height.
    Box(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
        // The back content is composed first, so it is drawn beneath the sliding front Box. It
        // shows only where the front has moved away and the content is not opaque.
        backContent(Modifier.align(Alignment.CenterEnd).width(revealWidth).fillMaxHeight())
        // Each drag delta is clamped to [-revealPx, 0], so the row can open no wider than
        // revealWidth and cannot move right of closed. A drag starts from the rest position. At
        // 192 px, stopping at -100 px (past -96) opens the row and closes any other. Stopping at
        // -50 px closes this row only if it held the index, which leaves another open row alone.
        Box(
            modifier = Modifier
                .offset { IntOffset((if (dragging) dragX else restX).roundToInt(), 0) }
                .draggable(
                    orientation = Orientation.Horizontal,
                    state = rememberDraggableState { delta -> dragX = (dragX + delta).coerceIn(-revealPx, 0f) },
                    onDragStarted = {
                        dragX = if (swipedIndexState.value == index) -revealPx else 0f
                        dragging = true
                    },
                    onDragStopped = {
                        dragging = false
                        if (dragX < -revealPx / 2) swipedIndexState.value = index
                        else if (swipedIndexState.value == index) swipedIndexState.value = null
                    }
                )
        ) { content() }
    }
}

/** The red delete action behind a swiped row. */
@Composable
fun MContentItemDelete(modifier: Modifier = Modifier, onDelete: () -> Unit = {}, text: String = "") {
    // The modifier from SwipeList comes first and sets the action's place and size. The red
    // background and the tap area then fill that whole area.
    Box(
        modifier = modifier
            .background(colorResource(R.color.danger))
            .clickable { onDelete() },
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.W600, fontFamily = openSans)
    }
}

@Preview(showBackground = true)
@Composable
fun SwipeListPreview() {
    // The state starts at 0, this row's index, so the preview shows the row already open.
    SwipeList(0, { AlertItem(alertItemDate = "Jan 10, 6:30 PM", alertItemTitle = "New device joined") },
        { MContentItemDelete(it, {}, "Delete") }, remember { mutableStateOf(0) })
}
