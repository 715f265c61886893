/*
 * Retrofit endpoint for paged content-vault posts, with optional app, performance and since
 * filters. @Streaming hands back the raw body without buffering it, so the caller must read and
 * close it.
 */
package com.belrolio.cbeapp.data.remote

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming

interface ContentVaultApi {

    @GET("api/get_content_vault.php")
    @Streaming
    suspend fun getPosts(
        @Query("app") app: String? = null,
        @Query("performance") performance: String? = null,
        @Query("limit") limit: Int = 20,
        @Query("offset") offset: Int = 0,
        @Query("since") since: String? = null
    ): Response<ResponseBody>
}
