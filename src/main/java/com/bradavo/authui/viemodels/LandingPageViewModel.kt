/*
 * Holds the landing pager's pages and the index of the page it shows, as state flows a screen
 * collects. The list starts empty, so the pager shows nothing until updatePages runs with a
 * context. Calling it again, for instance after a locale change, rebuilds the list from that
 * context's strings.
 */
package com.bradavo.authui.viemodels

import android.content.Context
import androidx.lifecycle.ViewModel
import com.bradavo.authui.R
import com.bradavo.uitoolkit.compose.models.Page
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The landing pages and the one the pager shows. */
class LandingPageViewModel : ViewModel() {
    private val _pages = MutableStateFlow<List<Page>>(emptyList())
    val pages: StateFlow<List<Page>> = _pages.asStateFlow()

    /**
     * The pager's page index, starting at the first page; setCurrentPage stores whatever index it
     * is given.
     */
    private val _currentPage = MutableStateFlow(0)
    val currentPage: StateFlow<Int> = _currentPage.asStateFlow()

    /** Reads the pages from the context's resources, so they follow its current locale. */
    fun updatePages(context: Context) {
        // Three fixed pages, each an image with a title and text read now, so the text is in the
        // context's locale at the moment of the call.
        _pages.value = listOf(
            Page(R.drawable.splash_1, context.getString(R.string.splash_title_1), context.getString(R.string.splash_txt_1)),
            Page(R.drawable.splash_2, context.getString(R.string.splash_title_2), context.getString(R.string.splash_txt_2)),
            Page(R.drawable.splash_3, context.getString(R.string.splash_title_3), context.getString(R.string.splash_txt_3))
        )
    }

    fun setCurrentPage(page: Int) {
        _currentPage.value = page
    }
}
