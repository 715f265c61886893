package com.belrolio.cbeapp.ui.notes

import com.belrolio.cbeapp.data.model.Book
import com.belrolio.cbeapp.data.model.Document
import com.belrolio.cbeapp.data.model.FlashcardSet

/**
 * Loader carries no data, so one shared instance serves every use.
 */
sealed class HomeFeedItem {
    data class BookItem(val data: Book) : HomeFeedItem()
    data class DocumentItem(val data: Document) : HomeFeedItem()
    data class FlashcardItem(val data: FlashcardSet) : HomeFeedItem()
    data object Loader : HomeFeedItem()
}
