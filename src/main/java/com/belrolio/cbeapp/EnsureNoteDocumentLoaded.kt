/*
 * Delegates one document id to the notes view model's ensureDocumentIsLoaded.
 */
package com.belrolio.cbeapp

import com.belrolio.cbeapp.ui.notes.NotesViewModel

suspend fun ensureNoteDocumentLoaded(notesViewModel: NotesViewModel, documentId: Int) {
    notesViewModel.ensureDocumentIsLoaded(documentId)
}
