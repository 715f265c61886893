/*
 * Immutable chat screen snapshot: threads, alumni, peers and broadcasts, with an unread count and
 * error message; broadcasts lack their own loading flag.
 */
package com.belrolio.cbeapp.viewmodels

import com.belrolio.cbeapp.data.model.AlumniProfile
import com.belrolio.cbeapp.data.model.Broadcast
import com.belrolio.cbeapp.data.model.ChatThread
import com.belrolio.cbeapp.data.model.PeerProfile

/**
 * Defaults give an empty, idle screen; peersHasMore starts true before any peer page has loaded.
 */
data class ChatUiState(
    val threads: List<ChatThread> = emptyList(),
    val alumni: List<AlumniProfile> = emptyList(),
    val unread: Int = 0,
    val broadcasts: List<Broadcast> = emptyList(),
    val isLoadingThreads: Boolean = false,
    val isLoadingAlumni: Boolean = false,
    /** Paged peer profiles. */
    val peers: List<PeerProfile> = emptyList(),
    val isLoadingPeers: Boolean = false,
    val peersHasMore: Boolean = true,
    val errorMessage: String? = null
)
