package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Represents a lightweight metadata view of a study deck.
 *
 * Only the title, categorization and size of the deck are carried, not its cards.
 *
 * @property id The unique identifier used to query the specific card set later.
 * @property title The topic name displayed to the student.
 * @property departmentName The broad categorization of the deck.
 * @property courseName The specific unit or course of the deck.
 * @property cardCount The number of cards in the deck.
 */
data class FlashcardSet(
    val id: Int,
    val title: String,

    @SerializedName("department_name") val departmentName: String?,
    @SerializedName("course_name") val courseName: String?,
    @SerializedName("card_count") val cardCount: Int
)
