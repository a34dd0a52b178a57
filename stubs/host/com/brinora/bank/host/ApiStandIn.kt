/*
 * Stand-in for the app's API server, which can't be had here. It serves, on 127.0.0.1, exactly the
 * calls that DefaultAuthRepository and DefaultSupportRepository make, keeps users, codes, sessions and
 * tickets in memory, and prints each verification code instead of sending an email. The access-token
 * lifetime is a setting, so a run can let a token expire.
 */
package com.brinora.bank.host

import com.brinora.bank.data.ApiError
import com.brinora.bank.data.AuthSession
import com.brinora.bank.data.CreateTicketRequest
import com.brinora.bank.data.EmailCodeChallenge
import com.brinora.bank.data.EmailCodeRequest
import com.brinora.bank.data.RefreshRequest
import com.brinora.bank.data.SendMessageRequest
import com.brinora.bank.data.SupportTicket
import com.brinora.bank.data.TicketDetailResponse
import com.brinora.bank.data.TicketListResponse
import com.brinora.bank.data.TicketMessage
import com.brinora.bank.data.UserProfile
import com.brinora.bank.data.VerifyEmailRequest
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

class ApiStandIn(
    private val accessTokenLifetime: Duration = Duration.ofMinutes(15),
    private val print: (String) -> Unit = ::println,
) {
    private class Refusal(val status: Int, message: String) : Exception(message)
    private class Challenge(val email: String, val code: String)
    private class Session(val userId: String, val accessToken: String, val refreshToken: String, val accessExpiresAt: Instant)
    private class Conversation(val ownerId: String, var ticket: SupportTicket, val messages: MutableList<TicketMessage>)

    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val random = SecureRandom()
    private val challenges = mutableMapOf<String, Challenge>()
    private val users = mutableMapOf<String, UserProfile>()
    private val sessions = mutableListOf<Session>()
    private val conversations = mutableMapOf<String, Conversation>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    fun start() = apply {
        server.createContext("/", ::handle)
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, body) = synchronized(this) {
            try {
                route(exchange)
            } catch (refusal: Refusal) {
                refusal.status to json.encodeToString(ApiError.serializer(), ApiError(refusal.message!!))
            }
        }
        val bytes = body?.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
        bytes?.let(exchange.responseBody::write)
        exchange.close()
    }

    private fun route(exchange: HttpExchange): Pair<Int, String?> {
        val body = exchange.requestBody.readBytes().decodeToString()
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val path = exchange.requestURI.path.trimEnd('/').split('/').drop(1)
        return when (exchange.requestMethod + " " + path.joinToString("/")) {
            "POST v1/auth/email/code" -> issueCode(decode(EmailCodeRequest.serializer(), body))
            "POST v1/auth/email/verify" -> verify(decode(VerifyEmailRequest.serializer(), body))
            "POST v1/auth/token/refresh" -> refresh(decode(RefreshRequest.serializer(), body))
            "POST v1/auth/logout" -> {
                sessions.remove(session(bearer))
                204 to null
            }
            "DELETE v1/account" -> {
                val user = userOf(session(bearer))
                users.remove(user.email)
                sessions.removeAll { it.userId == user.id }
                conversations.values.removeAll { it.ownerId == user.id }
                204 to null
            }
            "GET v1/support/tickets" -> {
                val userId = session(bearer).userId
                val items = conversations.values.filter { it.ownerId == userId }.map { it.ticket }.sortedByDescending { it.updatedAt }
                200 to json.encodeToString(TicketListResponse.serializer(), TicketListResponse(items))
            }
            "POST v1/support/tickets" -> createTicket(session(bearer), decode(CreateTicketRequest.serializer(), body))
            else -> ticketRoute(exchange.requestMethod, path, bearer, body)
        }
    }

    private fun ticketRoute(method: String, path: List<String>, bearer: String?, body: String): Pair<Int, String?> {
        if (path.size !in 4..5 || path.take(3) != listOf("v1", "support", "tickets")) throw Refusal(404, "Not found")
        val session = session(bearer)
        val conversation = conversations[path[3]]?.takeIf { it.ownerId == session.userId }
            ?: throw Refusal(404, "This ticket was not found")
        return when {
            method == "GET" && path.size == 4 ->
                200 to json.encodeToString(TicketDetailResponse.serializer(), TicketDetailResponse(conversation.ticket, conversation.messages))
            method == "POST" && path.getOrNull(4) == "messages" -> {
                val message = append(conversation, decode(SendMessageRequest.serializer(), body).body)
                200 to json.encodeToString(TicketMessage.serializer(), message)
            }
            else -> throw Refusal(404, "Not found")
        }
    }

    private fun issueCode(request: EmailCodeRequest): Pair<Int, String?> {
        val email = request.email.trim().lowercase()
        val challengeId = newToken()
        val code = "%06d".format(random.nextInt(1_000_000))
        challenges[challengeId] = Challenge(email, code)
        print("Verification code for $email: $code")
        return 200 to json.encodeToString(EmailCodeChallenge.serializer(), EmailCodeChallenge(challengeId))
    }

    private fun verify(request: VerifyEmailRequest): Pair<Int, String?> {
        val challenge = challenges[request.challengeId] ?: throw Refusal(400, "This code is no longer valid. Request a new one")
        if (challenge.code != request.code) throw Refusal(400, "That code is not correct")
        challenges.remove(request.challengeId)
        val user = users.getOrPut(challenge.email) {
            UserProfile(
                id = newToken(),
                email = challenge.email,
                displayName = request.displayName ?: challenge.email.substringBefore('@'),
                emailVerifiedAt = Instant.now().toString(),
            )
        }
        return 200 to openSession(user)
    }

    private fun refresh(request: RefreshRequest): Pair<Int, String?> {
        val old = sessions.find { it.refreshToken == request.refreshToken }
            ?: throw Refusal(401, "Your session has ended. Please sign in again")
        sessions.remove(old)
        return 200 to openSession(userOf(old))
    }

    private fun openSession(user: UserProfile): String {
        val session = Session(user.id, newToken(), newToken(), Instant.now().plus(accessTokenLifetime))
        sessions += session
        val auth = AuthSession(user, session.accessToken, session.refreshToken, session.accessExpiresAt.toString())
        return json.encodeToString(AuthSession.serializer(), auth)
    }

    private fun session(accessToken: String?): Session {
        val session = sessions.find { it.accessToken == accessToken } ?: throw Refusal(401, "Please sign in again")
        if (Instant.now().isAfter(session.accessExpiresAt)) throw Refusal(401, "Your session has expired")
        return session
    }

    private fun userOf(session: Session) = users.values.first { it.id == session.userId }

    private fun createTicket(session: Session, request: CreateTicketRequest): Pair<Int, String?> {
        val now = Instant.now().toString()
        val id = newToken().take(12)
        val ticket = SupportTicket(id, request.subject, request.category, "open", now, now)
        val conversation = Conversation(session.userId, ticket, mutableListOf())
        conversations[id] = conversation
        append(conversation, request.body)
        return 200 to json.encodeToString(SupportTicket.serializer(), conversation.ticket)
    }

    private fun append(conversation: Conversation, body: String): TicketMessage {
        val now = Instant.now().toString()
        val message = TicketMessage(newToken().take(12), conversation.ticket.id, "user", body, now)
        conversation.messages += message
        conversation.ticket = conversation.ticket.copy(updatedAt = now, lastMessagePreview = body.take(80))
        return message
    }

    private fun <T> decode(serializer: KSerializer<T>, body: String): T =
        runCatching { json.decodeFromString(serializer, body) }.getOrElse { throw Refusal(400, "The request could not be read") }

    private fun newToken(): String = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
}
