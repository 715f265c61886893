package com.belrolio.cbeapp.data.model

/**
 * A composite data structure encapsulating a specific study deck and its cards.
 *
 * @property title The deck title.
 * @property cards The list of cards in the deck.
 */
data class FlashcardDetails(
    val title: String,
    val cards: List<Flashcard>
    )
