/*
 * Contract for email-code sign-in, the stored session, running calls that need an access token,
 * logout and account deletion.
 */
package com.brinora.bank.data

interface AuthRepository {
    fun currentSession(): AuthSession?
    suspend fun requestCode(email: String): EmailCodeChallenge
    suspend fun verifyCode(challengeId: String, code: String, displayName: String?): AuthSession
    suspend fun <T> authorized(block: suspend (accessToken: String) -> T): T
    suspend fun logout()
    suspend fun deleteAccount()
}
