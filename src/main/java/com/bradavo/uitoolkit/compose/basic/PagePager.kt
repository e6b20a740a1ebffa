/*
 * Shows a list of Page items in a horizontal pager whose position follows a caller-owned index,
 * currentPage. When currentPage changes, the pager animates there. Swipes and taps only report a
 * new index through onPageSwiped; the pager moves to it once the caller passes it back as
 * currentPage.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.Page
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ensureActive

@Composable
fun PagePager(
    pages: List<Page>,
    currentPage: Int,
    isBP: Boolean = false,
    onPageSwiped: (Int) -> Unit = {}
) {
    // initialPage is used only when the state is first created; later changes to currentPage reach
    // the pager through the effect below.
    val pagerState = rememberPagerState(initialPage = currentPage) {
        pages.size
    }

    LaunchedEffect(currentPage) {
        // A drag during the scroll interrupts it; the collector still starts and reports where the
        // drag leaves the pager. Only the effect's own cancellation ends it here.
        try {
            pagerState.animateScrollToPage(currentPage)
        } catch (e: CancellationException) {
            ensureActive()
        }
        // Seeding with currentPage means the flow's first value (the page just scrolled to) is not
        // echoed back to the caller. For example, with currentPage 1, the initial 1 is ignored,
        // and a swipe to 0 calls onPageSwiped(0).
        var lastScrolledPage = currentPage
        snapshotFlow { pagerState.currentPage }.collect { page ->
            if (page != lastScrolledPage) {
                lastScrolledPage = page
                onPageSwiped(page)
            }
        }
    }

    HorizontalPager(
        state = pagerState
    ) { index ->
        val page = pages[index]
        // It is remembered inside each page's content, so a page keeps the same source across
        // recompositions; indication = null means taps show no visual feedback.
        val interactionSource = remember { MutableInteractionSource() }
        PageItem(
            page = page,
            isBP = isBP,
            modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // A tap requests the next page, and nothing is reported on the last page. With two
                // pages, a tap on page 0 reports 1 and a tap on page 1 does nothing.
                if (pagerState.currentPage < pages.size - 1) {
                    onPageSwiped(pagerState.currentPage + 1)
                }
            }
        )
    }
}

@Preview(
    showBackground = true,
    showSystemUi = true
)
@Composable
fun PagePagerPreview() {
    // The preview opens on index 1, the second page; the first page has a long description.
    PagePager(
        pages = listOf(
            Page(
                imageRes = R.drawable.splashone,
                title = "Sample title",
                description =
                    "Sample very " +
                    " very " +
                    " very " +
                    " very " +
                    " very " +
                    " very " +
                    " very " +
                    " very " +
                    " very " +
                    " very " +
                    " very " +
                    " very " +
                    " very " +
                    " very " +
                    " very long description"
            ),
            Page(
                imageRes = R.drawable.splashtwo,
                title = "Sample title 2",
                description = "Sample description"
            )
        ),
        currentPage = 1,
        isBP = false
    )
}
