/*
 * Animates the pager to the page after currentPage, suspending until scrolling ends.
 */
package com.belrolio.cbeapp.ui.notes

import com.google.accompanist.pager.PagerState

suspend fun scrollToNextPageSecond(pagerState: PagerState, currentPage: Int) {
    pagerState.animateScrollToPage(currentPage + 1)
}
