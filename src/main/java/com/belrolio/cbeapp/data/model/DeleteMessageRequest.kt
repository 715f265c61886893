/*
 * Carries a single message id, written under the snake_case JSON key message_id.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class DeleteMessageRequest(
    @SerializedName("message_id") val messageId: Long
)
