package com.belrolio.cbeapp.data.remote

import com.belrolio.cbeapp.utils.Config
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's Retrofit clients. They share one OkHttp client that signs each request through
 * [AuthInterceptor], and the base URL of the app's setting (Config.init's AppConfig.baseUrl), so
 * they are built on first use, after Config.init.
 */
object RetrofitClient {
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(AuthInterceptor())
        .build()

    private fun retrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl("${Config.config.baseUrl}/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val retrofit by lazy { retrofit(okHttpClient) }

    val apiService: ApiService by lazy { retrofit.create(ApiService::class.java) }
    val cbeApi: CbeApi by lazy { retrofit.create(CbeApi::class.java) }
    val chatApi: ChatApi by lazy { retrofit.create(ChatApi::class.java) }
    val contentVaultApi: ContentVaultApi by lazy { retrofit.create(ContentVaultApi::class.java) }

    /** The tutor's answers take longer than other calls, so its client waits longer. */
    val tutorApi: ApiService by lazy {
        retrofit(okHttpClient.newBuilder().readTimeout(60, TimeUnit.SECONDS).build()).create(ApiService::class.java)
    }
}

object PromosRetrofitClient {
    val apiService: ApiService get() = RetrofitClient.apiService
}

object ContentVaultRetrofitClient {
    val contentVaultApi: ContentVaultApi get() = RetrofitClient.contentVaultApi
}
