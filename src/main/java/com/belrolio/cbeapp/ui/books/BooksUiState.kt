/*
 * One immutable snapshot of the book list screen: loading flags, loaded books and categories, the
 * selected category filter and paging progress.
 */
package com.belrolio.cbeapp.ui.books

import com.belrolio.cbeapp.data.model.Book
import com.belrolio.cbeapp.data.model.BookCategory

data class BooksUiState(
    val isLoading: Boolean = false,
    val books: List<Book> = emptyList(),
    val categories: List<BookCategory> = emptyList(),
    val errorMessage: String? = null,
    val selectedCategory: Int? = null,
    val currentPage: Int = 1,
    val isLoadingNextPage: Boolean = false,
    val endReached: Boolean = false
)
