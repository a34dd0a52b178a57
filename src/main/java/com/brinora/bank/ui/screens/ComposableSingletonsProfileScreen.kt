/*
 * Builds the profile screen's security score card as composable lambdas held in a singleton
 * object, so each is one shared instance. One lambda is a lazy-list item that calls SecurityScore.
 * The other lays out the card body as a column with a header row above a progress bar. The score
 * is fixed text and a fixed fraction, with no state or input read.
 */
package com.brinora.bank.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brinora.bank.ui.components.VeloraProgress
import com.brinora.bank.ui.theme.VeloraColors

object ComposableSingletonsProfileScreen {
    // Lazy list item that shows the security score card.
    internal val securityScoreItem: @Composable LazyItemScope.() -> Unit = {
        SecurityScore()
    }

    // Content of the security score card: shield badge, rating text, percentage and progress bar.
    internal val securityScoreContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(17.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Centering vertically lines up the 46dp badge, the two-line label column and the
            // large percentage on one axis.
            Row(
                horizontalArrangement = Arrangement.spacedBy(13.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Centering the 24dp icon in the 46dp circle leaves (46 - 24) / 2 = 11dp of brand
                // brush on each side.
                Box(
                    modifier = Modifier
                        .size(46.dp)
                        .background(VeloraColors.BrandBrush, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Default.Shield,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color.White
                    )
                }
                // weight(1f) comes from the enclosing Row scope, so this column takes all width
                // left after the badge and the percentage, which pushes the percentage to the
                // right edge.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Text(
                        "Security score",
                        color = VeloraColors.Muted,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        "Excellent",
                        color = VeloraColors.Ink,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
                // The text and the bar fraction below are separate literals, so changing one needs
                // the other changed to match.
                Text(
                    "92%",
                    color = VeloraColors.Ink,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // 92 / 100 = 0.92f fills the bar to the same share as the percentage text.
            VeloraProgress(0.92f)
        }
    }
}
