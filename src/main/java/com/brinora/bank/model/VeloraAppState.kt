/*
 * Holds the Compose-observable state for sign-in, support tickets, payments and card settings,
 * together with the actions that change it. Each var is backed by mutableStateOf, so screens that
 * read it recompose when an action assigns it. Network actions take the caller's CoroutineScope,
 * raise a loading flag, run the repository call inside runCatching, store either the result or an
 * error message, and then lower the flag. rootRoute picks the top-level screen: sign-in moves
 * Launch, Email, Code, Main, and support moves SupportList to SupportNew or SupportDetail, with
 * backRoot undoing those steps.
 */
package com.brinora.bank.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.brinora.bank.data.AuthRepository
import com.brinora.bank.data.SupportRepository
import com.brinora.bank.data.SupportTicket
import com.brinora.bank.data.TicketMessage
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * State and actions shared by the app screens.
 */
class VeloraAppState(
    private val authRepository: AuthRepository,
    private val supportRepository: SupportRepository,
    initialTab: AppTab = AppTab.Home,
    startInDemo: Boolean = false,
) {
    /**
     * The stored session is read once, at construction, and it decides the starting route, user
     * and demo flag below. A restored session takes priority over startInDemo.
     */
    private val restoredSession = authRepository.currentSession()

    var rootRoute by mutableStateOf(
        if (restoredSession != null || startInDemo) RootRoute.Main else RootRoute.Launch,
    )

    var currentUser by mutableStateOf(restoredSession?.user ?: if (startInDemo) demoUser else null)

    /**
     * Demo mode is on only when it was requested and no session was restored, so a restored
     * signed-in user never starts in demo.
     */
    var isDemo by mutableStateOf(startInDemo && restoredSession == null)

    var authEmail by mutableStateOf("")
    var authDisplayName by mutableStateOf("")
    var authCode by mutableStateOf("")
    /**
     * Filled from the challenge returned by requestEmailCode and sent back in verifyEmailCode, so
     * the code is always checked against the last challenge requested.
     */
    var authChallengeId by mutableStateOf("")
    var authLoading by mutableStateOf(false)
    var authError by mutableStateOf<String?>(null)

    var supportTickets by mutableStateOf<List<SupportTicket>>(emptyList())
    var supportMessages by mutableStateOf<List<TicketMessage>>(emptyList())
    var selectedTicket by mutableStateOf<SupportTicket?>(null)
    var supportLoading by mutableStateOf(false)
    var supportError by mutableStateOf<String?>(null)
    var ticketSubject by mutableStateOf("")
    var ticketCategory by mutableStateOf("general")
    var ticketBody by mutableStateOf("")
    var replyBody by mutableStateOf("")

    var activeTab by mutableStateOf(initialTab)
    var accountKind by mutableStateOf(AccountKind.Personal)
    var isCardFrozen by mutableStateOf(false)
    var onlinePayments by mutableStateOf(true)
    var faceIdEnabled by mutableStateOf(true)
    var toastMessage by mutableStateOf<String?>(null)
    var selectedRecipient by mutableStateOf<Recipient>(recipients.first())
    var paymentKind by mutableStateOf(PaymentKind.Bank)
    var paymentStep by mutableStateOf(PaymentStep.Start)
    /**
     * Kept as text so the field shows what was typed. updateAmount normalises it and finishPayment
     * resets it to "120".
     */
    var amount by mutableStateOf("120")
    var transferNote by mutableStateOf("")
    var activeSheet by mutableStateOf<SheetRoute?>(null)
    var selectedCardId by mutableStateOf(CardId.Primary)
    var selectedTransactionId by mutableStateOf("apple")
    var searchQuery by mutableStateOf("")

    val displayName: String
        get() = currentUser?.displayName?.takeIf { it.isNotBlank() } ?: "Velora member"

    val displayEmail: String
        get() = currentUser?.email.orEmpty()

    /**
     * selectedCardId must match an entry in cards, because first with a predicate throws when
     * nothing matches. The same rule holds for selectedTransactionId below.
     */
    val selectedCard: BankCard
        get() = cards.first { it.id == selectedCardId }

    val selectedTransaction: TransactionItem
        get() = transactions.first { it.id == selectedTransactionId }

    /**
     * A blank query returns every recipient. Otherwise the query is trimmed and matched, ignoring
     * case, as a substring of either the full or the short name.
     */
    val filteredRecipients: List<Recipient>
        get() =
            if (searchQuery.isBlank()) {
                recipients
            } else {
                val query = searchQuery.trim()
                recipients.filter {
                    it.fullName.contains(query, ignoreCase = true) ||
                        it.shortName.contains(query, ignoreCase = true)
                }
            }

    val transferLimit: Double
        get() = if (paymentKind == PaymentKind.Request) 50_000.0 else 24_680.92

    /**
     * Empty or unparseable text counts as 0.0, which then fails isTransferAmountValid.
     */
    val transferAmount: Double
        get() = amount.toDoubleOrNull() ?: 0.0

    /**
     * For example, with Bank, "24680.93" is over the limit and "0" is not above zero, so both keep
     * the flow on Amount.
     */
    val isTransferAmountValid: Boolean
        get() = transferAmount > 0 && transferAmount <= transferLimit

    val formattedTransferAmount: String
        get() = NumberFormat.getCurrencyInstance(Locale.US).format(transferAmount)

    /**
     * Opening a tab closes any sheet. Leaving Payments restarts the payment flow, while
     * reselecting Payments keeps the current step.
     */
    fun selectTab(tab: AppTab) {
        activeSheet = null
        activeTab = tab
        if (tab != AppTab.Payments) paymentStep = PaymentStep.Start
    }

    fun exploreDemo() {
        currentUser = demoUser
        isDemo = true
        authError = null
        rootRoute = RootRoute.Main
    }

    fun beginEmail() {
        authError = null
        authCode = ""
        rootRoute = RootRoute.Email
    }

    fun requestEmailCode(scope: CoroutineScope) {
        // The address is normalised before it is checked. The pattern needs one @, no whitespace
        // and a dot in the domain. The normalised form is written back to authEmail only when the
        // request succeeds.
        val email = authEmail.trim().lowercase()
        if (!Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$").matches(email)) {
            authError = "Enter a valid email address"
            return
        }
        authLoading = true
        authError = null
        scope.launch {
            runCatching { authRepository.requestCode(email) }
                .onSuccess { challenge ->
                    authEmail = email
                    authChallengeId = challenge.challengeId
                    authCode = ""
                    rootRoute = RootRoute.Code
                }
                .onFailure { authError = it.safeMessage("We couldn't send the code") }
            // Runs after either branch, so the loading flag is cleared whether the request
            // succeeds or fails.
            authLoading = false
        }
    }

    fun verifyEmailCode(scope: CoroutineScope) {
        // Only the length is checked here, so any six characters go to the repository.
        if (authCode.length != 6) {
            authError = "Enter the 6-digit code"
            return
        }
        authLoading = true
        authError = null
        scope.launch {
            runCatching { authRepository.verifyCode(authChallengeId, authCode, authDisplayName) }
                .onSuccess {
                    currentUser = it.user
                    isDemo = false
                    authCode = ""
                    rootRoute = RootRoute.Main
                }
                .onFailure { authError = it.safeMessage("The code could not be verified") }
            authLoading = false
        }
    }

    fun signOut(scope: CoroutineScope) {
        // A demo user has no server session, so the state resets at once. Otherwise any failure
        // from logout is swallowed by runCatching and the reset still runs.
        if (isDemo) {
            resetToLaunch()
            return
        }
        scope.launch {
            runCatching { authRepository.logout() }
            resetToLaunch()
        }
    }

    fun deleteAccount(scope: CoroutineScope, done: () -> Unit) {
        if (isDemo) {
            showToast("Demo accounts do not store personal data")
            // done runs here without a server call. In the real path below, done runs only on
            // success and before the reset; on failure only a toast appears.
            done()
            return
        }
        authLoading = true
        scope.launch {
            runCatching { authRepository.deleteAccount() }
                .onSuccess {
                    done()
                    resetToLaunch()
                }
                .onFailure { showToast(it.safeMessage("Account deletion failed")) }
            authLoading = false
        }
    }

    fun openSupport(scope: CoroutineScope) {
        // This checks the repository's live session rather than currentUser, so an expired session
        // also blocks support.
        if (isDemo || authRepository.currentSession() == null) {
            showToast("Sign in with email to contact support")
            return
        }
        rootRoute = RootRoute.SupportList
        loadTickets(scope)
    }

    fun loadTickets(scope: CoroutineScope) {
        supportLoading = true
        supportError = null
        scope.launch {
            runCatching { supportRepository.listTickets() }
                .onSuccess { supportTickets = it }
                .onFailure { supportError = it.safeMessage("Support is temporarily unavailable") }
            supportLoading = false
        }
    }

    fun openNewTicket() {
        supportError = null
        ticketSubject = ""
        ticketCategory = "general"
        ticketBody = ""
        rootRoute = RootRoute.SupportNew
    }

    fun createTicket(scope: CoroutineScope) {
        // Both lengths are counted after trimming, so a subject of "Hi" fails. The values sent to
        // the repository are the untrimmed fields.
        if (ticketSubject.trim().length < 3 || ticketBody.trim().length < 5) {
            supportError = "Add a subject and describe how we can help"
            return
        }
        supportLoading = true
        supportError = null
        scope.launch {
            runCatching { supportRepository.createTicket(ticketSubject, ticketCategory, ticketBody) }
                .onSuccess {
                    selectedTicket = it
                    supportMessages = emptyList()
                    rootRoute = RootRoute.SupportDetail
                    // Runs silently in the same coroutine, so a failed first load of the new
                    // ticket shows no error. Afterwards supportLoading is cleared both inside the
                    // refresh and at the end of this block.
                    refreshSelectedTicket(silent = true)
                }
                .onFailure { supportError = it.safeMessage("The ticket could not be created") }
            supportLoading = false
        }
    }

    fun openTicket(ticket: SupportTicket, scope: CoroutineScope) {
        selectedTicket = ticket
        supportMessages = emptyList()
        supportError = null
        rootRoute = RootRoute.SupportDetail
        // Not silent, so the spinner shows and any load error is reported.
        scope.launch { refreshSelectedTicket(silent = false) }
    }

    suspend fun refreshSelectedTicket(silent: Boolean) {
        // With no selected ticket it returns before changing the loading flag.
        val id = selectedTicket?.id ?: return
        if (!silent) supportLoading = true
        runCatching { supportRepository.ticketDetail(id) }
            .onSuccess {
                selectedTicket = it.ticket
                supportMessages = it.messages
                supportError = null
            }
            .onFailure { if (!silent) supportError = it.safeMessage("Messages could not be loaded") }
        // Cleared even in silent mode; silent refreshes never set it, but a caller such as
        // createTicket may have set it.
        supportLoading = false
    }

    fun sendSupportMessage(scope: CoroutineScope) {
        val id = selectedTicket?.id ?: return
        val body = replyBody.trim()
        if (body.isBlank()) return
        // The field is cleared before the send. If the send fails, the text is restored below. A
        // successful reply is appended to the local list instead of reloading the thread.
        replyBody = ""
        scope.launch {
            runCatching { supportRepository.sendMessage(id, body) }
                .onSuccess { supportMessages = supportMessages + it }
                .onFailure {
                    replyBody = body
                    supportError = it.safeMessage("Message not sent")
                }
        }
    }

    fun backRoot() {
        // Routes not listed, such as Launch and Main, map to themselves, so back does nothing on
        // them.
        rootRoute = when (rootRoute) {
            RootRoute.Email -> RootRoute.Launch
            RootRoute.Code -> RootRoute.Email
            RootRoute.SupportList -> RootRoute.Main
            RootRoute.SupportNew, RootRoute.SupportDetail -> RootRoute.SupportList
            else -> rootRoute
        }
    }

    /**
     * Clears the user, the demo flag, the open sheet and the support lists. The auth text fields
     * and the payment state are left as they are.
     */
    private fun resetToLaunch() {
        currentUser = null
        isDemo = false
        activeSheet = null
        supportTickets = emptyList()
        supportMessages = emptyList()
        rootRoute = RootRoute.Launch
    }

    fun startPayment() {
        activeTab = AppTab.Payments
        paymentStep = PaymentStep.Amount
    }

    fun backPayment() {
        // Back on Start stays on Start.
        paymentStep = when (paymentStep) {
            PaymentStep.Start -> PaymentStep.Start
            PaymentStep.Amount -> PaymentStep.Start
            PaymentStep.Review -> PaymentStep.Amount
            // A sent payment is not reviewed again: back on Success ends the flow as Done does.
            PaymentStep.Success -> return finishPayment()
        }
    }

    fun submitPayment() {
        // Each call moves one step forward. Amount advances only when isTransferAmountValid holds.
        // Review moves to Success and shows a toast, with no repository call made here.
        when (paymentStep) {
            PaymentStep.Start -> paymentStep = PaymentStep.Amount
            PaymentStep.Amount -> {
                if (isTransferAmountValid) {
                    paymentStep = PaymentStep.Review
                } else {
                    showToast("Enter an amount within your available limit")
                }
            }
            PaymentStep.Review -> {
                paymentStep = PaymentStep.Success
                showToast(if (paymentKind == PaymentKind.Request) "Secure request sent" else "Payment sent securely")
            }
            PaymentStep.Success -> finishPayment()
        }
    }

    fun finishPayment() {
        paymentStep = PaymentStep.Start
        activeTab = AppTab.Home
        amount = "120"
        transferNote = ""
    }

    fun updateAmount(raw: String) {
        // Trace for "00120.5.67": parts are ["00120","5","67"], the whole-number part becomes
        // "120" and the fraction is "567" cut to "56", giving "120.56". An empty string gives "0",
        // ".5" gives "0.5", and "12." keeps its trailing dot.
        val filtered = raw.filter { it.isDigit() || it == '.' }
        val parts = filtered.split('.')
        val integer = parts.firstOrNull()
            ?.trimStart('0')
            ?.ifEmpty { "0" }
            ?: "0"
        amount = if (parts.size > 1) {
            integer + "." + parts.drop(1).joinToString("").take(2)
        } else {
            integer
        }
    }

    fun toggleFrozen() {
        // The toast text reflects the new value after the toggle.
        isCardFrozen = !isCardFrozen
        showToast(if (isCardFrozen) "Card frozen instantly" else "Card is ready to use")
    }

    fun showToast(message: String) {
        // Only sets the message; clearing it is left to whatever displays it.
        toastMessage = message
    }
}
