/*
 * Wraps one user ID, which Gson writes under the key target_user_id.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class BlockUserRequest(
    @SerializedName("target_user_id")
    val targetUserId: String
)
