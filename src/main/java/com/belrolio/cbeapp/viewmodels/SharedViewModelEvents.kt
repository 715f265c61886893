/*
 * An app-wide signal asking collectors to refresh an unread count. Each emit suspends until
 * current collectors take it, and a signal sent with no collector is dropped.
 */
package com.belrolio.cbeapp.viewmodels

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object SharedViewModelEvents {
    private val _refreshUnreadCount = MutableSharedFlow<Unit>()
    val refreshUnreadCount: SharedFlow<Unit> = _refreshUnreadCount.asSharedFlow()

    suspend fun requestUnreadCountRefresh() {
        _refreshUnreadCount.emit(Unit)
    }
}
