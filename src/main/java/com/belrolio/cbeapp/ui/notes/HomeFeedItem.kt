/*
 * Builds the home feed from documents in their given order, inserting a book or flashcard set
 * after every docInterval documents and alternating between the two kinds. A Loader item is added
 * at the end while more content is loading. HomeFeedItem wraps each kind so one list can hold all
 * of them.
 */
package com.belrolio.cbeapp.ui.notes

import com.belrolio.cbeapp.data.model.Book
import com.belrolio.cbeapp.data.model.Document
import com.belrolio.cbeapp.data.model.FlashcardSet

sealed class HomeFeedItem {
    data class BookItem(val data: Book) : HomeFeedItem()
    data class DocumentItem(val data: Document) : HomeFeedItem()
    data class FlashcardItem(val data: FlashcardSet) : HomeFeedItem()
    data object Loader : HomeFeedItem()
}

fun buildHomeFeedList(
    documents: List<Document>,
    books: List<Book>,
    flashcardSets: List<FlashcardSet>,
    isLoadingMore: Boolean,
    docInterval: Int = 4
): List<HomeFeedItem> {
    val result = mutableListOf<HomeFeedItem>()

    // With no documents there are no insertion points, so all books are listed, then all flashcard
    // sets.
    if (documents.isEmpty()) {
        if (books.isNotEmpty()) result.addAll(books.map { HomeFeedItem.BookItem(it) })
        if (flashcardSets.isNotEmpty()) result.addAll(flashcardSets.map { HomeFeedItem.FlashcardItem(it) })
        if (isLoadingMore) result.add(HomeFeedItem.Loader)
        return result
    }

    var docCount = 0
    var bookIndex = 0
    var flashcardIndex = 0
    var useBook = true

    for (doc in documents) {
        result.add(HomeFeedItem.DocumentItem(doc))
        docCount++

        if (docCount % docInterval == 0 && docCount > 0) {
            when {
                useBook && books.isNotEmpty() -> {
                    result.add(HomeFeedItem.BookItem(books[bookIndex % books.size]))
                    bookIndex++
                }
                !useBook && flashcardSets.isNotEmpty() -> {
                    result.add(HomeFeedItem.FlashcardItem(flashcardSets[flashcardIndex % flashcardSets.size]))
                    flashcardIndex++
                }
            }
            useBook = !useBook
        }
    }

    if (isLoadingMore) result.add(HomeFeedItem.Loader)
    return result
}
