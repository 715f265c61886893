/*
 * A student-services reply of which only the status is read.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class StudentServicesResponse(@SerializedName("status") val status: String)
