package com.belrolio.cbeapp.ui.notes

import androidx.annotation.StringRes
import java.io.File

/** One row in the downloads list: a date-group header or a downloaded file. */
internal sealed interface DownloadsRow {
    /**
     * Headers and items share one key space, so keys must stay distinct across both kinds.
     */
    val key: String

    data class Header(
        override val key: String,
        @StringRes val titleRes: Int
    ) : DownloadsRow

    data class Item(
        override val key: String,
        val file: File
    ) : DownloadsRow
}
