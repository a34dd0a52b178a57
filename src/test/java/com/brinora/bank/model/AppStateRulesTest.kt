/*
 * Each test drives one VeloraAppState, built over the default auth and support repositories with a
 * session store that keeps nothing, and checks the fields the screens read: amount, payment step,
 * auth error, toast and route. JUnit makes a new instance for each test method, so no state
 * carries over between tests.
 */
package com.brinora.bank.model

import com.brinora.bank.data.AuthSession
import com.brinora.bank.data.DefaultAuthRepository
import com.brinora.bank.data.DefaultSupportRepository
import com.brinora.bank.network.ApiClient
import com.brinora.bank.security.SessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules of VeloraAppState that the screens rest on; none of these reach a server. */
class AppStateRulesTest {
    private val store = object : SessionStore {
        override fun load(): AuthSession? = null
        override fun save(session: AuthSession) = Unit
        override fun clear() = Unit
    }
    private val api = ApiClient("http://127.0.0.1:9", OkHttpClient(), Json)
    private val auth = DefaultAuthRepository(api, store)
    private val state = VeloraAppState(auth, DefaultSupportRepository(api, auth))
    /**
     * Unconfined runs each launched coroutine at once on the calling thread until its first
     * suspension, so an assertion made right after a call sees what the call set before
     * suspending.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    @Test
    fun updateAmountKeepsDigitsOneDotAndTwoDecimals() {
        // Each pair is typed text and the amount expected afterwards: 00012.3.45x loses its
        // leading zeros, its second dot and its letter, and is cut to two decimals, giving 12.34;
        // empty text gives 0, and a lone dot becomes 0.
        mapOf("00012.3.45x" to "12.34", "" to "0", "." to "0.").forEach { (typed, kept) ->
            state.updateAmount(typed)
            assertEquals(kept, state.amount)
        }
    }

    @Test
    fun anAmountMustBePositiveAndWithinTheLimitOfItsKind() {
        state.startPayment()
        // Each triple is a kind, the largest amount it accepts and the amount one cent above,
        // which pins the limit to the cent.
        for ((kind, limit, over) in listOf(Triple(PaymentKind.Bank, "24680.92", "24680.93"), Triple(PaymentKind.Request, "50000", "50000.01"))) {
            state.paymentKind = kind
            state.amount = limit
            assertTrue(state.isTransferAmountValid)
            state.amount = over
            assertFalse(state.isTransferAmountValid)
        }
        // A zero amount is refused as well: the step stays on Amount and a toast is shown.
        state.amount = "0"
        state.submitPayment()
        assertEquals(PaymentStep.Amount, state.paymentStep)
        assertEquals("Enter an amount within your available limit", state.toastMessage)
    }

    @Test
    fun aCodeOfTheWrongLengthIsRefusedBeforeAnyRequest() {
        // Five digits is one short of six; authLoading staying false shows the check ran before
        // loading began.
        state.authCode = "12345"
        state.verifyEmailCode(scope)
        assertEquals("Enter the 6-digit code", state.authError)
        assertFalse(state.authLoading)
    }

    @Test
    fun aDemoAccountIsNotDeleted() {
        // Deleting a demo account still runs the close callback and keeps the route on Main, with
        // a toast in place of a deletion.
        state.exploreDemo()
        var closed = false
        state.deleteAccount(scope) { closed = true }
        assertEquals("Demo accounts do not store personal data", state.toastMessage)
        assertTrue(closed)
        assertEquals(RootRoute.Main, state.rootRoute)
    }
}
