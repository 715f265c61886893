package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request payload asking that a specific thread be hidden.
 *
 * @property threadId The unique identifier of the thread to be hidden.
 */
data class HideThreadRequest(
    @SerializedName("thread_id") val threadId: Long
)
