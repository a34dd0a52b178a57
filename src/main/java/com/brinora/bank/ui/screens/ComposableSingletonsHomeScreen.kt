package com.brinora.bank.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas used by the home screen.
 */
internal object ComposableSingletonsHomeScreen {

    /**
     * The LazyItemScope receiver lets this serve directly as a lazy list item's content.
     */
    val balanceSummaryItem: @Composable LazyItemScope.() -> Unit = {
        BalanceSummary()
    }
}
