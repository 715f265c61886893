/*
 * Request body that carries one push token under the key token.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class RegisterPushTokenRequest(@SerializedName("token") val token: String)
