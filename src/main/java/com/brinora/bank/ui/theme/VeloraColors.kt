/*
 * Shared Compose palette of fixed ARGB colors plus two linear gradient brushes, exposed as
 * singleton values.
 */
package com.brinora.bank.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object VeloraColors {
    val Ivory = Color(0xFFFBFAF8)
    val Paper = Color(0xFFFFFFFF)
    val Ink = Color(0xFF111111)
    val Charcoal = Color(0xFF090909)
    val Muted = Color(0xFF6F6D69)
    /**
     * The alpha byte 0x16 (22 of 255, about 9% opacity) makes this a faint tint over whatever is
     * drawn beneath.
     */
    val Line = Color(0x16121110)
    val Pink = Color(0xFFEE2B87)
    val Purple = Color(0xFFA925DC)
    val Coral = Color(0xFFFF4D54)
    val Success = Color(0xFF20A54B)
    val Warning = Color(0xFFE59518)
    val Danger = Color(0xFFB4233F)
    val SoftFill = Color(0xFFF2EFEC)
    val DisabledFill = Color(0xFFDEDAD6)
    /**
     * The explicit stops place the middle color exactly halfway along the gradient.
     */
    val BrandBrush = Brush.linearGradient(
        0f to Color(0xFFFF5148),
        0.5f to Color(0xFFED237F),
        1f to Color(0xFF9C22E3)
    )
    val DarkBrush = Brush.linearGradient(
        listOf(
            Color(0xFF292929),
            Color(0xFF070707)
        )
    )
}
