/*
 * Exposes the notes view model's download-limit dismissal as a plain callback.
 */
package com.belrolio.cbeapp

import com.belrolio.cbeapp.ui.notes.NotesViewModel

internal fun dismissDownloadLimitAction(
    viewModel: NotesViewModel,
): () -> Unit = viewModel::dismissDownloadLimit
