/*
 * Wraps content in MaterialTheme with a single light color scheme built from VeloraColors, so
 * every screen inside BrinoRaTheme gets the same palette; there is no dark or dynamic scheme to
 * switch to.
 */
package com.brinora.bank.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val BrinoRaColors = lightColorScheme(
    primary = VeloraColors.Pink,
    onPrimary = Color.White,
    secondary = VeloraColors.Purple,
    onSecondary = Color.White,
    background = VeloraColors.Ivory,
    onBackground = VeloraColors.Ink,
    surface = VeloraColors.Paper,
    onSurface = VeloraColors.Ink,
    onSurfaceVariant = VeloraColors.Muted,
    outline = VeloraColors.Muted,
    error = VeloraColors.Danger,
)

@Composable
fun BrinoRaTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = BrinoRaColors, content = content)
}
