/*
 * Broadcasts a signal with no payload that saved items changed; with no replay, only collectors
 * already subscribed receive it.
 */
package com.belrolio.cbeapp.utils

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object SavedItemsEvents {
    private val _changed = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    val changed: SharedFlow<Unit> = _changed.asSharedFlow()

    fun notifyChanged() {
        // Returns false and drops the signal if a slow collector leaves the single buffer slot
        // full.
        _changed.tryEmit(Unit)
    }
}
