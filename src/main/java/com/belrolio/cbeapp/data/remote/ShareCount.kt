/*
 * The share count of an item, read by Gson from the key count.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class ShareCount(@SerializedName("count") val count: Int)
