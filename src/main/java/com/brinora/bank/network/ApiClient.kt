package com.brinora.bank.network

import com.brinora.bank.data.ApiError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class ApiClient(
    private val baseUrl: String,
    private val http: OkHttpClient,
    val json: Json,
) {
    /**
     * Sends body as JSON with the bearer token, off the caller's thread. A 2xx body is decoded with
     * the serializer (an empty one as an empty object, which Unit takes); any other status throws
     * ApiException with the server's message.
     */
    suspend fun <T> request(
        method: String,
        path: String,
        serializer: DeserializationStrategy<T>,
        body: String? = null,
        token: String? = null,
    ): T = withContext(Dispatchers.IO) {
        // OkHttp wants a body for every method but GET, even when there is nothing to send.
        val payload = body ?: if (method == "GET") null else ""
        val request = Request.Builder()
            .url(baseUrl.trimEnd('/') + path)
            .method(method, payload?.toRequestBody(JSON))
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .build()
        http.newCall(request).execute().use { response ->
            val text = response.body.string()
            if (!response.isSuccessful) {
                val error = runCatching { json.decodeFromString(ApiError.serializer(), text) }.getOrDefault(ApiError())
                throw ApiException(response.code, error.message)
            }
            json.decodeFromString(serializer, text.ifBlank { "{}" })
        }
    }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
