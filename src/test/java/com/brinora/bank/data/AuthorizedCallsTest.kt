/*
 * Tests ApiClient and DefaultAuthRepository.authorized without the network. An OkHttp interceptor
 * logs each request's method, path and Authorization header into `asked` and answers with whatever
 * `answer` returns. The in-memory store starts with access token old and refresh token refresh-1,
 * and a refresh answer replaces them with new and refresh-2. The tests cover how error statuses
 * are mapped, one shared refresh for concurrent 401s, no second refresh, and calls without a
 * session.
 */
package com.brinora.bank.data

import com.brinora.bank.network.ApiClient
import com.brinora.bank.network.ApiException
import com.brinora.bank.security.SessionStore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** ApiClient and DefaultAuthRepository.authorized, with an interceptor answering in place of the server. */
class AuthorizedCallsTest {
    private val user = UserProfile("u1", "ada@bank.example")
    private val asked = CopyOnWriteArrayList<String>()
    /**
     * Each test sets this before calling. The default answers 200 with an empty body.
     */
    private var answer: (Request) -> Pair<Int, String> = { 200 to "" }
    private val http = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        asked += "${request.method} ${request.url.encodedPath} ${request.header("Authorization")}"
        val (code, body) = answer(request)
        Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("").body(body.toResponseBody()).build()
    }.build()
    private val json = Json { ignoreUnknownKeys = true }
    private val api = ApiClient("http://127.0.0.1:1", http, json)
    private val store = object : SessionStore {
        var session: AuthSession? = AuthSession(user, "old", "refresh-1")
        override fun load() = session
        override fun save(session: AuthSession) { this.session = session }
        override fun clear() { session = null }
    }
    private val auth = DefaultAuthRepository(api, store)

    /**
     * The refresh endpoint's answer: the same user with a new access token and a new refresh
     * token.
     */
    private fun refreshed() = json.encodeToString(AuthSession.serializer(), AuthSession(user, "new", "refresh-2"))
    private fun listTickets() = runBlocking {
        auth.authorized { token -> api.request("GET", "/v1/support/tickets", TicketListResponse.serializer(), token = token) }
    }

    @Test
    fun statusesOutside2xxBecomeApiExceptionsWithTheServersMessage() = runBlocking {
        answer = { 422 to """{"message":"That code is not correct"}""" }
        val refused = assertThrows(ApiException::class.java) { runBlocking { api.request("POST", "/v1/x", Unit.serializer(), "{}") } }
        assertEquals(422 to "That code is not correct", refused.statusCode to refused.message)
        answer = { 502 to "Bad gateway" }
        val unreadable = assertThrows(ApiException::class.java) { runBlocking { api.request("GET", "/v1/x", Unit.serializer()) } }
        // An error body that cannot be parsed falls back to ApiError's default message.
        assertEquals(502 to ApiError().message, unreadable.statusCode to unreadable.message)
        answer = { 204 to "" }
        // A 204 with an empty body decodes to Unit, and the token is sent as a Bearer header.
        assertEquals(Unit, api.request("POST", "/v1/auth/logout", Unit.serializer(), token = "t"))
        assertEquals("POST /v1/auth/logout Bearer t", asked.last())
    }

    @Test
    fun callsThatHit401TogetherShareOneRefresh() = runBlocking {
        val bothRefused = CountDownLatch(2)
        answer = { request ->
            when {
                request.url.encodedPath == "/v1/auth/token/refresh" -> 200 to refreshed()
                request.header("Authorization") == "Bearer new" -> 200 to """{"items":[]}"""
                else -> {
                    bothRefused.countDown()
                    // Holds each 401 until both calls have been refused. This way both fail with
                    // the old token before either can refresh; without the latch, one call could
                    // finish its refresh first and the other would simply send new.
                    bothRefused.await(5, TimeUnit.SECONDS)
                    401 to """{"message":"Expired"}"""
                }
            }
        }
        (1..2).map { async(Dispatchers.IO) { listTickets() } }.awaitAll()
        // Two refused calls but only one refresh request, so the two callers shared it.
        assertEquals(1, asked.count { it.startsWith("POST /v1/auth/token/refresh") })
        assertEquals("new", store.session!!.accessToken)
    }

    @Test
    fun aSecond401IsNotRefreshedAgain() {
        answer = { request -> if (request.url.encodedPath == "/v1/auth/token/refresh") 200 to refreshed() else 401 to """{"message":"Expired"}""" }
        assertEquals("Expired", assertThrows(ApiException::class.java) { listTickets() }.message)
        // The retry carries Bearer new, and its 401 is thrown as is. The refresh request itself
        // carries no Authorization header.
        assertEquals(listOf("GET /v1/support/tickets Bearer old", "POST /v1/auth/token/refresh null", "GET /v1/support/tickets Bearer new"), asked)
    }

    @Test
    fun withoutASessionNothingIsSent() {
        store.clear()
        val error = assertThrows(ApiException::class.java) { listTickets() }
        // With no stored session, authorized fails with 401 before any request is sent.
        assertEquals(401 to "Please sign in again", error.statusCode to error.message)
        assertTrue(asked.isEmpty())
    }
}
