package com.belrolio.cbeapp.ui.notes

/**
 * What the host screen reports back to NotesViewModel.
 */
sealed interface NotesEvent {
    /** The share chooser has launched, so the pending share is done. */
    object ConsumeShareResult : NotesEvent
}
