/*
 * Holds one app identity and versioning snapshot, including its API credentials.
 */
package com.belrolio.cbeapp.utils

data class AppConfig(
    val appId: String,
    val baseUrl: String,
    val apiKey: String,
    val hmacSecret: String,
    val appVersionName: String,
    val appVersionCode: Int,
    val isDebug: Boolean
)
