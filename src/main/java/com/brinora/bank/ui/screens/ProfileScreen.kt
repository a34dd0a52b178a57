/*
 * Builds the profile tab as one scrolling lazy list: a header with a settings button, the user's
 * avatar, name and email, a security score card, two settings sections and a sign-out button.
 * Every value shown is read from the shared VeloraAppState, and taps write back into it. Most rows
 * only set activeSheet to a SheetRoute, so whatever observes that field opens the matching sheet.
 * The biometric switch writes faceIdEnabled, the same field the score card reads. The isDemo flag
 * swaps several labels and hides the delete-account row.
 */
package com.brinora.bank.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.brinora.bank.R
import com.brinora.bank.model.SheetRoute
import com.brinora.bank.model.VeloraAppState
import com.brinora.bank.ui.components.AvatarImage
import com.brinora.bank.ui.components.IconCircle
import com.brinora.bank.ui.components.SettingRow
import com.brinora.bank.ui.components.SurfaceCard
import com.brinora.bank.ui.components.ToggleRow
import com.brinora.bank.ui.theme.VeloraColors

import kotlinx.coroutines.CoroutineScope

/**
 * The screen launches no coroutines itself; scope is only handed on to openSupport and signOut, so
 * their lifetime follows whoever owns that scope.
 */
@Composable
fun ProfileScreen(state: VeloraAppState, scope: CoroutineScope, modifier: Modifier = Modifier) {
    LazyColumn(
        modifier = modifier.fillMaxWidth().testTag("screen-profile"),
        contentPadding = PaddingValues(start = 28.dp, end = 28.dp, top = 18.dp, bottom = 30.dp),
        verticalArrangement = Arrangement.spacedBy(22.dp),
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Profile", style = MaterialTheme.typography.headlineLarge, color = VeloraColors.Ink)
                Spacer(modifier = Modifier.weight(1f))
                // Each click lambda is wrapped in remember keyed on state, so the same lambda
                // instance is reused across recompositions and rebuilt only when a different state
                // object is passed in.
                IconCircle(
                    icon = Icons.Default.Settings,
                    contentDescription = "Profile settings",
                    onClick = remember(state) { { state.activeSheet = SheetRoute.Settings } },
                )
            }
        }

        item {
            Column(
                verticalArrangement = Arrangement.spacedBy(7.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The avatar image is a fixed drawable whatever the account; the display name
                // doubles as its accessibility description.
                AvatarImage(R.drawable.jude_avatar, size = 84.dp, contentDescription = state.displayName)
                Text(state.displayName, style = MaterialTheme.typography.headlineMedium, color = VeloraColors.Ink)
                Text(state.displayEmail, style = MaterialTheme.typography.bodyMedium, color = VeloraColors.Muted)
                // The badge under the email depends only on isDemo: demo sessions show "Demo
                // mode", all others show "Email verified".
                Text(
                    if (state.isDemo) "Demo mode" else "Email verified",
                    style = MaterialTheme.typography.titleMedium,
                    color = VeloraColors.Purple,
                )
            }
        }

        // The card receives faceIdEnabled, the field the biometric switch below writes, so turning
        // the switch off moves the card from 100% to 75%.
        item { SecurityScore(state.faceIdEnabled) }

        item {
            // All three account rows set the same SheetRoute.ProfileRow, so the sheet that opens
            // cannot tell which row was tapped.
            SettingsSection(title = "Account") {
                SettingRow(
                    icon = Icons.Default.AccountCircle,
                    title = "Personal details",
                    onClick = remember(state) { { state.activeSheet = SheetRoute.ProfileRow } },
                )
                HorizontalDivider(color = VeloraColors.Line)
                SettingRow(
                    icon = Icons.Default.CreditCard,
                    title = "Payment limits",
                    onClick = remember(state) { { state.activeSheet = SheetRoute.ProfileRow } },
                )
                HorizontalDivider(color = VeloraColors.Line)
                SettingRow(
                    icon = Icons.Default.Link,
                    title = "Connected accounts",
                    onClick = remember(state) { { state.activeSheet = SheetRoute.ProfileRow } },
                )
            }
        }

        item {
            SettingsSection(title = "Security & preferences") {
                // The switch shows faceIdEnabled as its checked value, and onToggle assigns the
                // new value back before showing a toast. For example, turning it off stores false
                // and shows "Biometric unlock disabled".
                ToggleRow(
                    icon = Icons.Default.Fingerprint,
                    title = "Biometric unlock",
                    subtitle = "Use fingerprint or device credentials",
                    checked = state.faceIdEnabled,
                    onToggle = remember(state) {
                        { enabled ->
                            state.faceIdEnabled = enabled
                            state.showToast(if (enabled) "Biometric unlock enabled" else "Biometric unlock disabled")
                        }
                    },
                )
                HorizontalDivider(color = VeloraColors.Line)
                SettingRow(
                    icon = Icons.Default.Notifications,
                    title = "Notifications",
                    value = "Instant payment alerts",
                    onClick = remember(state) { { state.activeSheet = SheetRoute.ProfileRow } },
                )
                HorizontalDivider(color = VeloraColors.Line)
                SettingRow(
                    icon = Icons.Default.Lock,
                    title = "Privacy",
                    value = "Data and permissions",
                    onClick = remember(state) { { state.activeSheet = SheetRoute.ProfileRow } },
                )
                HorizontalDivider(color = VeloraColors.Line)
                SettingRow(
                    icon = Icons.Default.Help,
                    title = "Help & support",
                    value = "Secure support conversations",
                    onClick = remember(state, scope) { { state.openSupport(scope) } },
                )
                // The divider sits inside the if along with the row, so demo sessions end the
                // section on the Help row with no trailing divider.
                if (!state.isDemo) {
                    HorizontalDivider(color = VeloraColors.Line)
                    SettingRow(
                        icon = Icons.Default.DeleteOutline,
                        title = "Delete account",
                        value = "Permanently remove this account",
                        onClick = remember(state) { { state.activeSheet = SheetRoute.DeleteAccount } },
                    )
                }
            }
        }

        item {
            // The whole full-width 48dp box is the tap target, not just the text. Demo and real
            // sessions both call state.signOut; only the label differs.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clickable(onClick = remember(state, scope) { { state.signOut(scope) } }),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    if (state.isDemo) "Exit demo" else "Sign out",
                    style = MaterialTheme.typography.titleMedium,
                    color = VeloraColors.Pink,
                )
            }
        }
    }
}

/**
 * The count and percentage follow the biometric unlock switch; the other three protections are
 * always counted as on.
 */
@Composable
internal fun SecurityScore(biometrics: Boolean = true) {
    // The text and percentage are fixed string pairs chosen by one flag, not computed: 3 of 4
    // shows as 75%, 4 of 4 as 100%. Changing the number of protections means editing both strings
    // and both percentages by hand.
    SurfaceCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The card icon is drawn in the success colour whatever the score, with a fixed
            // "Cards" description.
            IconCircle(icon = Icons.Default.CreditCard, contentDescription = "Cards", tint = VeloraColors.Success)
            Spacer(modifier = Modifier.width(12.dp))
            // Weight 1f lets the text column take the space left between the icon and the
            // percentage, so long descriptions wrap rather than push the percentage off the card.
            Column(verticalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.weight(1f)) {
                Text("Security score", style = MaterialTheme.typography.titleMedium, color = VeloraColors.Ink)
                Text(
                    if (biometrics) "4 of 4 protections are on. Biometrics, card locks, beneficiary checks and instant controls are active."
                    else "3 of 4 protections are on. Card locks, beneficiary checks and instant controls are active.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = VeloraColors.Muted,
                )
            }
            Text(if (biometrics) "100%" else "75%", style = MaterialTheme.typography.headlineMedium, color = VeloraColors.Success)
        }
    }
}

/**
 * Puts a muted title above a block of rows. The 6dp spacing applies only between the title and the
 * rows; the inner Column has no spacing, so rows and dividers from content stack directly against
 * each other.
 */
@Composable
private fun SettingsSection(title: String, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(title, style = MaterialTheme.typography.bodyLarge, color = VeloraColors.Muted)
        Column {
            content()
        }
    }
}
