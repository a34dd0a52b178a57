package com.brinora.bank.security

import android.content.Context
import com.brinora.bank.data.AuthSession
import kotlinx.serialization.json.Json

interface SessionStore {
    fun load(): AuthSession?
    fun save(session: AuthSession)
    fun clear()
}

/**
 * Keeps the session as JSON in the app's private preferences, so a restart finds it.
 */
class SecureSessionStore(context: Context, private val json: Json) : SessionStore {
    private val prefs = context.getSharedPreferences("brinora_session", Context.MODE_PRIVATE)

    override fun load(): AuthSession? =
        prefs.getString(KEY, null)?.let { json.decodeFromString(AuthSession.serializer(), it) }

    override fun save(session: AuthSession) {
        prefs.edit().putString(KEY, json.encodeToString(AuthSession.serializer(), session)).apply()
    }

    override fun clear() {
        prefs.edit().remove(KEY).apply()
    }

    private companion object {
        const val KEY = "session"
    }
}
