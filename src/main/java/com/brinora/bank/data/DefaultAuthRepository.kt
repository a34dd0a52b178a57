/*
 * Handles email-code sign-in, logout, account deletion and token-refreshing authorized calls
 * through ApiClient, with SessionStore holding the one session every method reads. verifyCode
 * saves the session that later calls load. authorized retries a block once after a 401, refreshing
 * tokens under a mutex so that concurrent callers refresh only once. logout and deleteAccount
 * clear the stored session.
 */
package com.brinora.bank.data

import com.brinora.bank.network.ApiClient
import com.brinora.bank.network.ApiException
import com.brinora.bank.security.SessionStore
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encodeToString

class DefaultAuthRepository(
    private val api: ApiClient,
    private val sessionStore: SessionStore,
) : AuthRepository {
    private val refreshMutex = Mutex()

    override fun currentSession(): AuthSession? = sessionStore.load()

    override suspend fun requestCode(email: String): EmailCodeChallenge {
        val normalized = email.trim().lowercase()
        return api.request(
            "POST",
            "/v1/auth/email/code",
            EmailCodeChallenge.serializer(),
            api.json.encodeToString(EmailCodeRequest(normalized)),
        )
    }

    override suspend fun verifyCode(challengeId: String, code: String, displayName: String?): AuthSession {
        // A blank or whitespace-only display name is sent as null, not as an empty string.
        val session = api.request(
            "POST",
            "/v1/auth/email/verify",
            AuthSession.serializer(),
            api.json.encodeToString(
                VerifyEmailRequest(
                    challengeId = challengeId,
                    code = code,
                    displayName = displayName?.trim()?.ifBlank { null },
                ),
            ),
        )
        sessionStore.save(session)
        return session
    }

    override suspend fun logout() {
        val session = sessionStore.load()
        // The finally block clears the local session even when the logout request throws.
        try {
            if (session != null) {
                api.request(
                    "POST",
                    "/v1/auth/logout",
                    Unit.serializer(),
                    token = session.accessToken,
                )
            }
        } finally {
            sessionStore.clear()
        }
    }

    override suspend fun deleteAccount() {
        // With no stored session nothing is sent, and if the delete request throws, the clear
        // below is skipped and the session stays stored.
        val session = sessionStore.load() ?: return
        api.request(
            "DELETE",
            "/v1/account",
            Unit.serializer(),
            token = session.accessToken,
        )
        sessionStore.clear()
    }

    override suspend fun <T> authorized(block: suspend (String) -> T): T {
        val starting = sessionStore.load() ?: throw ApiException(401, "Please sign in again")
        try {
            return block(starting.accessToken)
        } catch (error: ApiException) {
            // Only a 401 with a non-blank refresh token leads to a refresh, and every other error
            // reaches the caller unchanged.
            if (error.statusCode != 401 || starting.refreshToken.isBlank()) throw error
            val refreshed = refreshMutex.withLock {
                val latest = sessionStore.load() ?: throw ApiException(401, "Please sign in again")
                // Another caller may already have refreshed the tokens while we waited for the lock.
                if (latest.accessToken != starting.accessToken) {
                    latest
                } else {
                    val fresh = api.request(
                        "POST",
                        "/v1/auth/token/refresh",
                        AuthSession.serializer(),
                        api.json.encodeToString(RefreshRequest(latest.refreshToken)),
                    )
                    sessionStore.save(fresh)
                    fresh
                }
            }
            // The block runs at most twice, and a 401 from this retry is thrown without another
            // refresh.
            return block(refreshed.accessToken)
        }
    }
}
