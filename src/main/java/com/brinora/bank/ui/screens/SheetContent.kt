/*
 * Renders the body of a bottom sheet picked by a SheetRoute: a shared header with the route title
 * and a close button, then one private composable per route. Every sheet reads from the shared
 * VeloraAppState. Most sheets finish by calling showToast and then the dismiss callback passed
 * down from the caller. TransactionsSheet does not dismiss; it writes selectedTransactionId and
 * activeSheet so the open sheet switches to the transaction detail view. HeroIcon and DetailRow
 * are internal building blocks that the sheets here reuse, and much of the content is fixed text
 * rather than state.
 */
package com.brinora.bank.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brinora.bank.model.SheetRoute
import com.brinora.bank.model.VeloraAppState
import com.brinora.bank.model.transactions
import com.brinora.bank.ui.components.CardStackImage
import com.brinora.bank.ui.components.DarkPrimaryButton
import com.brinora.bank.ui.components.GradientButton
import com.brinora.bank.ui.components.IconCircle
import com.brinora.bank.ui.components.SettingRow
import com.brinora.bank.ui.components.SurfaceCard
import com.brinora.bank.ui.components.TransactionRow
import com.brinora.bank.ui.theme.VeloraColors
import com.brinora.bank.ui.theme.VeloraColors.Charcoal
import com.brinora.bank.ui.theme.VeloraColors.Ink
import com.brinora.bank.ui.theme.VeloraColors.Line
import com.brinora.bank.ui.theme.VeloraColors.Muted
import com.brinora.bank.ui.theme.VeloraColors.Success

/**
 * Entry point for sheet content; the caller decides when the sheet is shown and supplies dismiss
 * to close it.
 */
@Composable
fun VeloraSheetContent(
    state: VeloraAppState,
    route: SheetRoute,
    dismiss: () -> Unit,
) {
    // A scope from rememberCoroutineScope is cancelled when this content leaves composition, so
    // coroutines launched through it by deleteAccount are tied to the sheet being composed.
    val scope = rememberCoroutineScope()
    // The sheet composables below emit bare children with no wrapper of their own, so they land
    // directly in this Column and share its 18dp spacing and vertical scrolling.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(start = 28.dp, end = 28.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(route.title, color = Ink, style = MaterialTheme.typography.headlineMedium)
            // The weighted spacer takes all free width, pushing the close button to the trailing
            // edge whatever the title length.
            Spacer(Modifier.weight(1f))
            IconCircle(Icons.Default.Close, "Close") { dismiss() }
        }
        // Exactly one branch runs per composition, and its content follows the header in the same
        // Column.
        when (route) {
            SheetRoute.CardDetails -> CardDetailsSheet(state, dismiss)
            SheetRoute.AddCard -> AddCardSheet(state, dismiss)
            SheetRoute.Transaction -> TransactionSheet(state, dismiss)
            SheetRoute.Transactions -> TransactionsSheet(state)
            SheetRoute.Spending -> SpendingSheet()
            SheetRoute.ProfileRow -> ProfileDetailsSheet(state, dismiss)
            SheetRoute.Settings -> SettingsSheet(state, dismiss)
            SheetRoute.Scan -> ScanSheet(state, dismiss)
            SheetRoute.AddRecipient -> AddRecipientSheet(state, dismiss)
            SheetRoute.DeleteAccount -> DeleteAccountSheet(
                state = state,
                dismiss = dismiss,
                confirm = { state.deleteAccount(scope, dismiss) },
            )
        }
    }
}

/**
 * Shows the selected card and lets the user freeze or unfreeze it.
 */
@Composable
private fun CardDetailsSheet(state: VeloraAppState, dismiss: () -> Unit) {
    CardStackImage(isFrozen = state.isCardFrozen)
    Text("${state.selectedCard.name} · ${state.selectedCard.lastFour}", color = Ink, style = MaterialTheme.typography.titleLarge)
    SurfaceCard {
        Column(Modifier.padding(horizontal = 16.dp)) {
            DetailRow("Card holder", state.selectedCard.holder)
            HorizontalDivider(color = Line)
            DetailRow("Expires", state.selectedCard.expiry)
            HorizontalDivider(color = Line)
            DetailRow("Available", state.selectedCard.availableBalance)
        }
    }
    // The label is read from isCardFrozen at composition: a frozen card shows "Unfreeze card", and
    // a tap flips the flag through toggleFrozen and then closes the sheet.
    DarkPrimaryButton(
        label = if (state.isCardFrozen) "Unfreeze card" else "Freeze card",
        onClick = {
            state.toggleFrozen()
            dismiss()
        },
    )
    // Only shows a toast; the sheet stays open and no card state changes.
    DarkPrimaryButton(
        label = "Travel controls",
        leadingIcon = Icons.Default.Public,
        onClick = { state.showToast("Travel controls saved") },
    )
}

/**
 * Fixed description of a virtual card; the button shows a toast and closes, and nothing is added
 * to state.
 */
@Composable
private fun AddCardSheet(state: VeloraAppState, dismiss: () -> Unit) {
    HeroIcon(Icons.Default.Add)
    Text("Create a virtual card", color = Ink, style = MaterialTheme.typography.titleLarge)
    Text(
        "Get a fresh digital card instantly for online purchases and subscription payments.",
        color = Muted,
        style = MaterialTheme.typography.bodyMedium,
    )
    SurfaceCard {
        DetailRow("Card type", "Virtual Visa")
        HorizontalDivider(color = Line)
        DetailRow("Issue time", "Under 1 minute")
        HorizontalDivider(color = Line)
        // The backslash escapes the dollar sign so Kotlin prints it literally instead of starting
        // a string template.
        DetailRow("Initial limit", "\$2,500")
    }
    GradientButton(
        label = "Create card",
        onClick = {
            state.showToast("Virtual card created in demo mode")
            dismiss()
        },
    )
}

/**
 * Detail view for state.selectedTransaction, the item chosen in TransactionsSheet through
 * selectedTransactionId.
 */
@Composable
private fun TransactionSheet(state: VeloraAppState, dismiss: () -> Unit) {
    HeroIcon(Icons.Default.ReceiptLong)
    Text(state.selectedTransaction.title, color = Ink, style = MaterialTheme.typography.titleLarge)
    // Incoming amounts use the Success colour, all others use Ink.
    Text(
        state.selectedTransaction.amount,
        color = if (state.selectedTransaction.incoming) Success else Ink,
        style = MaterialTheme.typography.headlineLarge,
    )
    SurfaceCard {
        Column(Modifier.padding(horizontal = 16.dp)) {
            DetailRow("Date", state.selectedTransaction.date)
            HorizontalDivider(color = Line)
            DetailRow("Status", "Completed")
            HorizontalDivider(color = Line)
            // The reference wraps the uppercased id in fixed text; an id of "t1" would show
            // "VL-T1-2084".
            DetailRow("Reference", "VL-${state.selectedTransaction.id.uppercase()}-2084")
        }
    }
    DarkPrimaryButton("View receipt", onClick = {
        state.showToast("Receipt ready in demo mode")
        dismiss()
    })
}

/**
 * Lists the top-level transactions collection rather than anything held in state.
 */
@Composable
private fun TransactionsSheet(state: VeloraAppState) {
    transactions.forEachIndexed { index, transaction ->
        TransactionRow(
            transaction = transaction,
            onClick = {
                state.selectedTransactionId = transaction.id
                state.activeSheet = SheetRoute.Transaction
            },
        )
        // Dividers go only between rows; with three transactions they follow indices 0 and 1, and
        // none follows the last. The 53dp start inset leaves the leading part of each row clear of
        // the line.
        if (index != transactions.lastIndex) {
            HorizontalDivider(modifier = Modifier.padding(start = 53.dp), color = Line)
        }
    }
}

/**
 * Static spending insight with no state and no actions.
 */
@Composable
private fun SpendingSheet() {
    HeroIcon(Icons.Default.Info)
    Text("Dining is trending down", color = Ink, style = MaterialTheme.typography.titleLarge)
    Text(
        "You spent \$120 less on dining this week. Your monthly pace is 18% below July.",
        color = Muted,
        style = MaterialTheme.typography.bodyMedium,
    )
    SurfaceCard {
        DetailRow("Change", "-\$120")
        HorizontalDivider(color = Line)
        DetailRow("Target", "Within \$1,000")
        HorizontalDivider(color = Line)
        DetailRow("Status", "On track")
    }
}

/**
 * Shows displayName and displayEmail read-only; Save only shows a toast and closes, since there
 * are no editable fields.
 */
@Composable
private fun ProfileDetailsSheet(state: VeloraAppState, dismiss: () -> Unit) {
    HeroIcon(Icons.Default.Shield)
    Text("Your account is protected", color = Ink, style = MaterialTheme.typography.titleLarge)
    Text("Identity verified · Plus member", color = Muted, style = MaterialTheme.typography.bodyMedium)
    SurfaceCard {
        Column(Modifier.padding(horizontal = 16.dp)) {
            DetailRow("Name", state.displayName)
            HorizontalDivider(color = Line)
            DetailRow("Email", state.displayEmail)
            HorizontalDivider(color = Line)
            DetailRow("Account", "Personal · Plus")
        }
    }
    DarkPrimaryButton(
        label = "Save",
        leadingIcon = Icons.Default.Check,
        onClick = {
            state.showToast("Account details saved")
            dismiss()
        },
    )
}

/**
 * Confirmation step whose delete action is supplied by the caller as confirm.
 */
@Composable
private fun DeleteAccountSheet(
    state: VeloraAppState,
    dismiss: () -> Unit,
    confirm: () -> Unit,
) {
    HeroIcon(Icons.Default.DeleteForever)
    Text("Permanently delete your account?", color = Ink, style = MaterialTheme.typography.titleLarge)
    Text(
        text = "This asks BrinoRa to delete your profile and active support data. This action cannot be undone.",
        color = Muted,
        style = MaterialTheme.typography.bodyMedium,
    )
    // Passing dismiss directly closes the sheet without touching account state.
    DarkPrimaryButton("Keep my account", onClick = dismiss)
    // Disabled while authLoading is true, so a second tap cannot call confirm again while that
    // flag is set.
    GradientButton("Delete account", enabled = !state.authLoading, onClick = confirm)
}

/**
 * Each row only shows a toast; Done is the one control that closes the sheet.
 */
@Composable
private fun SettingsSheet(state: VeloraAppState, dismiss: () -> Unit) {
    SettingRow(Icons.Default.Edit, "App appearance", value = "Light theme") {
        state.showToast("BrinoRa uses its signature light theme")
    }
    HorizontalDivider(color = Line)
    SettingRow(Icons.Default.Shield, "Security", value = "Biometric approval") {
        state.showToast("Security settings opened")
    }
    HorizontalDivider(color = Line)
    SettingRow(Icons.Default.Info, "About BrinoRa", value = "Version 1.1.0") {
        state.showToast("BrinoRa for Android")
    }
    DarkPrimaryButton("Done", onClick = dismiss)
}

/**
 * Draws a placeholder scan frame; no camera is opened, and the button shows a toast and closes.
 */
@Composable
private fun ScanSheet(state: VeloraAppState, dismiss: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp)
            .background(Charcoal, RoundedCornerShape(24.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(155.dp)
                .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(22.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Default.QrCode, null, modifier = Modifier.size(74.dp), tint = Color.White)
        }
    }
    Text(
        "Align a BrinoRa or supported bank QR code inside the frame.",
        color = Muted,
        style = MaterialTheme.typography.bodyMedium,
        textAlign = TextAlign.Center,
    )
    DarkPrimaryButton("Open camera", leadingIcon = Icons.Default.CameraAlt, onClick = {
        state.showToast("Camera permission is not required in demo mode")
        dismiss()
    })
}

/**
 * Both fields live in remember, so their text is lost when the sheet leaves composition, and a
 * saved recipient is not written to state.
 */
@Composable
private fun AddRecipientSheet(state: VeloraAppState, dismiss: () -> Unit) {
    var name by remember { mutableStateOf("") }
    var account by remember { mutableStateOf("") }
    Text("Save a new recipient", color = Ink, style = MaterialTheme.typography.titleLarge)
    Text(
        "Create a contact for faster bank transfers and secure payment requests.",
        color = Muted,
        style = MaterialTheme.typography.bodyMedium,
    )
    OutlinedTextField(
        value = name,
        onValueChange = { name = it.take(50) },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Full name") },
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
    )
    OutlinedTextField(
        value = account,
        onValueChange = { account = it.take(40) },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Account or phone") },
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
    )
    GradientButton(
        label = "Save recipient",
        enabled = name.isNotBlank() && account.length >= 4,
        onClick = {
            state.showToast("$name saved as a recipient")
            dismiss()
        },
    )
}

/**
 * A 68dp circle filled with the brand brush and a centred 29dp white icon; the null content
 * description marks it as decorative for accessibility services.
 */
@Composable
internal fun HeroIcon(icon: ImageVector) {
    Box(
        modifier = Modifier
            .size(68.dp)
            .background(VeloraColors.BrandBrush, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, null, modifier = Modifier.size(29.dp), tint = Color.White)
    }
}

/**
 * Fixed 58dp row: the muted title sits at the start, and the weighted spacer pushes the value to
 * the end, where it is right-aligned.
 */
@Composable
internal fun DetailRow(title: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(58.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = Muted, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.weight(1f))
        Text(
            value,
            color = Ink,
            style = MaterialTheme.typography.labelLarge,
            textAlign = TextAlign.End,
        )
    }
}
