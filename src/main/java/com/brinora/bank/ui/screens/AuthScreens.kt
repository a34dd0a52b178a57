/*
 * Composable screens for the email sign-in flow: a launch screen, an email entry screen and a code
 * verification screen. Every screen reads and writes fields on one shared VeloraAppState
 * (authEmail, authCode, authDisplayName, authError, authLoading) and sends button taps to its
 * methods. EmailScreen and CodeScreen pass their CoroutineScope on to the state's request methods.
 * Both screens wrap their fields in AuthFrame, which draws the back arrow, the headings, the
 * caller's content, and then any error and loading text.
 */
package com.brinora.bank.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brinora.bank.model.VeloraAppState
import com.brinora.bank.ui.components.BrandMark
import com.brinora.bank.ui.components.DarkPrimaryButton
import com.brinora.bank.ui.components.GradientButton
import com.brinora.bank.ui.components.IconCircle
import com.brinora.bank.ui.components.SurfaceCard
import com.brinora.bank.ui.theme.VeloraColors
import kotlinx.coroutines.CoroutineScope

@Composable
fun LaunchScreen(state: VeloraAppState, modifier: Modifier = Modifier) {
    // Arrangement.SpaceBetween keeps the branding and tagline block at the top and the button
    // group at the bottom of the full-height column.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 28.dp, vertical = 32.dp)
            .testTag("screen-launch"),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(24.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .background(VeloraColors.DarkBrush, RoundedCornerShape(15.dp)),
                    contentAlignment = Alignment.Center,
                ) { BrandMark(size = 24.dp) }
                Column {
                    Text("VELORA", color = VeloraColors.Ink, style = MaterialTheme.typography.labelLarge)
                    Text("NATIVE BANKING", color = VeloraColors.Muted, fontSize = 9.sp, letterSpacing = 2.sp)
                }
            }
            // The spacer also gets the parent's 24dp spacing on each side, so the gap between the
            // brand row and the headline is 24 + 34 + 24 = 82dp.
            Spacer(Modifier.height(34.dp))
            Text(
                "Money that moves\nwith your life.",
                color = VeloraColors.Ink,
                fontSize = 48.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 52.sp,
            )
            Text(
                "Secure, straightforward banking with a calm digital experience built around you.",
                color = VeloraColors.Muted,
                style = MaterialTheme.typography.bodyLarge,
            )
            SurfaceCard {
                // The card only shows a sample slide control and is not wired to any state.
                SlideActionPreview()
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            GradientButton(
                label = "Continue with email",
                modifier = Modifier.testTag("continue-email"),
                onClick = { state.beginEmail() },
            )
            DarkPrimaryButton(
                label = "Explore demo",
                modifier = Modifier.testTag("explore-demo"),
                onClick = { state.exploreDemo() },
            )
            Text(
                "BrinoRa will never ask for your email password.",
                color = VeloraColors.Muted,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * The button is clipped into a rounded box 72dp tall. Its onClick is an empty lambda, so this
 * control is for display only.
 */
@Composable
private fun SlideActionPreview() {
    Box(Modifier.fillMaxWidth().height(72.dp).clip(RoundedCornerShape(24.dp))) {
        GradientButton("Slide to approve", onClick = {})
    }
}

@Composable
fun EmailScreen(state: VeloraAppState, scope: CoroutineScope, modifier: Modifier = Modifier) {
    AuthFrame("Your email", "We'll send a 6-digit code to register or sign you in.", state, modifier) {
        // Each keystroke stores the raw text and clears authError, so an old error message
        // disappears as soon as the user edits the address.
        OutlinedTextField(
            value = state.authEmail,
            onValueChange = {
                state.authEmail = it
                state.authError = null
            },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("email-input"),
            label = { Text("Email") },
            leadingIcon = { Icon(Icons.Default.Email, contentDescription = null) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            singleLine = true,
            shape = RoundedCornerShape(18.dp),
        )
        // The button is disabled while authLoading is true, so a second request can't be sent
        // during a pending one. The trailing lambda is its click handler.
        GradientButton(
            "Send verification code",
            modifier = Modifier.testTag("send-code"),
            enabled = !state.authLoading,
        ) { state.requestEmailCode(scope) }
    }
}

@Composable
fun CodeScreen(state: VeloraAppState, scope: CoroutineScope, modifier: Modifier = Modifier) {
    AuthFrame(
        "Check your inbox",
        "Enter the code sent to ${maskEmail(state.authEmail)}.",
        state,
        modifier,
    ) {
        OutlinedTextField(
            value = state.authCode,
            onValueChange = {
                state.authCode = it.filter(Char::isDigit).take(6)
                state.authError = null
            },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("code-input"),
            label = { Text("6-digit code") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true,
            shape = RoundedCornerShape(18.dp),
        )
        // The display name is cut to 60 characters. Unlike the code field, editing it leaves
        // authError unchanged.
        OutlinedTextField(
            value = state.authDisplayName,
            onValueChange = { state.authDisplayName = it.take(60) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Display name") },
            singleLine = true,
            shape = RoundedCornerShape(18.dp),
        )
        // The input filter caps the code at six digits, so length 6 means a complete code. The
        // button then also requires that nothing is loading.
        GradientButton("Verify and continue", modifier = Modifier.testTag("verify-code"), enabled = !state.authLoading && state.authCode.length == 6) {
            state.verifyEmailCode(scope)
        }
        // Resending calls backRoot, the same action as the back arrow, and then requestEmailCode,
        // in that order.
        DarkPrimaryButton("Send a new code", enabled = !state.authLoading, onClick = {
            state.backRoot()
            state.requestEmailCode(scope)
        })
    }
}

/**
 * AuthFrame places the caller's content between the subtitle and the status lines. The error and
 * loading texts therefore always appear below the fields and buttons.
 */
@Composable
private fun AuthFrame(
    title: String,
    subtitle: String,
    state: VeloraAppState,
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 28.dp, vertical = 22.dp),
        verticalArrangement = Arrangement.spacedBy(22.dp),
    ) {
        IconCircle(Icons.Default.ArrowBack, "Back", onClick = { state.backRoot() })
        // With the column's 22dp spacing on both sides, the back arrow sits 22 + 20 + 22 = 64dp
        // above the title.
        Spacer(Modifier.height(20.dp))
        Text(title, color = VeloraColors.Ink, style = MaterialTheme.typography.headlineLarge)
        Text(subtitle, color = VeloraColors.Muted, style = MaterialTheme.typography.bodyLarge)
        content()
        // The error line exists only while authError is non-null. The input handlers above set it
        // to null on edit.
        state.authError?.let { Text(it, color = VeloraColors.Pink, style = MaterialTheme.typography.bodyMedium) }
        if (state.authLoading) {
            Text("Connecting securely…", color = VeloraColors.Purple, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

// Keeps the first two characters of the local part and hides the rest behind at least two dots.
private fun maskEmail(email: String): String {
    // limit = 2 splits only at the first '@', so "a@b@c" gives local part "a" and domain "b@c".
    val parts = email.split('@', limit = 2)
    // Text with no '@', including an empty string, is shown unmasked.
    if (parts.size != 2) return email
    return "${parts[0].take(2)}${"•".repeat((parts[0].length - 2).coerceAtLeast(2))}@${parts[1]}"
}
