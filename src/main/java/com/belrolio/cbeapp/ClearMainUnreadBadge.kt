/*
 * Suspends until the main view model's clearUnreadBadge call returns.
 */
package com.belrolio.cbeapp

import com.belrolio.cbeapp.viewmodels.MainViewModel

suspend fun clearMainUnreadBadge(mainViewModel: MainViewModel) {
    mainViewModel.clearUnreadBadge()
}
