/*
 * Holds fixed composable lambdas as properties of one object, so each lambda instance is created
 * once and can be handed to any slot that expects a @Composable () -> Unit, such as a banner,
 * field label or leading icon.
 */
package com.brinora.bank.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.brinora.bank.ui.theme.VeloraColors

/**
 * Shared composable lambdas used by the auth screens.
 */
internal object ComposableSingletonsAuthScreens {

    /**
     * Lays out a 44dp circular badge and a two-line text column side by side, 14dp apart, centred
     * vertically inside 18dp padding.
     */
    val privacyBanner: @Composable () -> Unit = {
        Row(
            Modifier.padding(18.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier
                    .size(44.dp)
                    .background(VeloraColors.BrandBrush, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription keeps screen readers off the icon, leaving the
                // adjacent text to carry the meaning.
                Icon(Icons.Default.Lock, contentDescription = null, tint = Color.White)
            }
            Column(horizontalAlignment = Alignment.Start) {
                // Ink for the title and Muted for the body give the two lines their visual
                // hierarchy.
                Text("Private by design", color = VeloraColors.Ink, style = MaterialTheme.typography.titleMedium)
                Text("Your session is encrypted on this device.", color = VeloraColors.Muted, style = MaterialTheme.typography.bodySmall)
            }
        }
    }

    /**
     * No style or color is set, so the Text takes LocalTextStyle and LocalContentColor from
     * whichever slot hosts it.
     */
    val emailAddressLabel: @Composable () -> Unit = {
        Text("Email address")
    }

    /**
     * With a null description, this icon is skipped by accessibility services.
     */
    val emailIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Email, null)
    }

    val codeLabel: @Composable () -> Unit = {
        Text("6-digit code")
    }

    val displayNameLabel: @Composable () -> Unit = {
        Text("Display name (optional)")
    }
}
