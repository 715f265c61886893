/*
 * Broadcast screen state: the fetched list, a loading flag and an optional error message.
 */
package com.belrolio.cbeapp.viewmodels

import com.belrolio.cbeapp.data.model.Broadcast

data class BroadcastUiState(
    val broadcasts: List<Broadcast> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null
)
