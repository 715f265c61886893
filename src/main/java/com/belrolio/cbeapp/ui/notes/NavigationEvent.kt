/*
 * Sealed set of navigation requests; its only case opens downloads.
 */
package com.belrolio.cbeapp.ui.notes

sealed interface NavigationEvent {
    object ToDownloadsScreen : NavigationEvent
}
