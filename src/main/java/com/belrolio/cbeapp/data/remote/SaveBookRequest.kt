package com.belrolio.cbeapp.data.remote

/**
 * The snake_case name matches its JSON key with no annotation.
 */
data class SaveBookRequest(val uid: String, val book_id: Int)
