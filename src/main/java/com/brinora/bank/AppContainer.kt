/*
 * Builds the app's shared dependencies once per container: one JSON configuration and one OkHttp
 * client feed the ApiClient, the session store reuses the same JSON configuration, and the support
 * repository is built on top of the auth repository.
 */
package com.brinora.bank

import android.content.Context
import com.brinora.bank.data.AuthRepository
import com.brinora.bank.data.DefaultAuthRepository
import com.brinora.bank.data.DefaultSupportRepository
import com.brinora.bank.data.SupportRepository
import com.brinora.bank.network.ApiClient
import com.brinora.bank.security.SecureSessionStore
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

/**
 * The base URL comes from the brinora.apiBaseUrl system property when it is set, otherwise from
 * API_BASE_URL.
 */
class AppContainer(context: Context, baseUrl: String = System.getProperty("brinora.apiBaseUrl") ?: API_BASE_URL) {
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .writeTimeout(25, TimeUnit.SECONDS)
        .build()
    private val api = ApiClient(baseUrl, http, json)
    private val sessionStore = SecureSessionStore(context, json)

    val authRepository: AuthRepository = DefaultAuthRepository(api, sessionStore)
    val supportRepository: SupportRepository = DefaultSupportRepository(api, authRepository)

    companion object {
        const val API_BASE_URL = "https://api.sample-host.example"
    }
}
