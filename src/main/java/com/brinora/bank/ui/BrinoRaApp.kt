/*
 * Root composable that builds one shared VeloraAppState and shows either a pre-main screen chosen
 * by state.rootRoute or, on Main, a tab screen chosen by state.activeTab. Screens read and change
 * that state directly, and some also get a coroutine scope for the work they start. Side effects
 * clear the toast after 2.4 s and poll the open ticket every 12 s while its detail screen is
 * shown. System back goes to backRoot or backPayment depending on route and payment step. A toast
 * overlay and a modal bottom sheet driven by state.activeSheet are drawn over the content.
 */
package com.brinora.bank.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.brinora.bank.AppContainer
import com.brinora.bank.model.AppTab
import com.brinora.bank.model.PaymentStep
import com.brinora.bank.model.RootRoute
import com.brinora.bank.model.VeloraAppState
import com.brinora.bank.ui.components.BottomBar
import com.brinora.bank.ui.components.VeloraBackground
import com.brinora.bank.ui.screens.CodeScreen
import com.brinora.bank.ui.screens.EmailScreen
import com.brinora.bank.ui.screens.HomeScreen
import com.brinora.bank.ui.screens.LaunchScreen
import com.brinora.bank.ui.screens.NewTicketScreen
import com.brinora.bank.ui.screens.PaymentsScreen
import com.brinora.bank.ui.screens.ProfileScreen
import com.brinora.bank.ui.screens.SupportListScreen
import com.brinora.bank.ui.screens.TicketDetailScreen
import com.brinora.bank.ui.screens.VeloraSheetContent
import com.brinora.bank.ui.screens.WalletScreen
import com.brinora.bank.ui.theme.VeloraColors

import kotlinx.coroutines.delay

@Composable
fun BrinoRaApp(
    container: AppContainer,
    initialTab: AppTab = AppTab.Home,
    startInDemo: Boolean = false,
) {
    // Keyed on all three parameters, so a new container, initial tab or demo flag builds a fresh
    // state and drops any route, tab or payment progress held in the old one.
    val state = remember(container, initialTab, startInDemo) {
        VeloraAppState(
            authRepository = container.authRepository,
            supportRepository = container.supportRepository,
            initialTab = initialTab,
            startInDemo = startInDemo,
        )
    }
    // This scope belongs to this composition and is cancelled when BrinoRaApp leaves it, which
    // also cancels any work the screens launched through it.
    val scope = rememberCoroutineScope()
    // The bar shows only on Main, and on the Payments tab only at PaymentStep.Start, so payment
    // steps past Start take the full height.
    val showBottomBar = state.rootRoute == RootRoute.Main &&
        (state.activeTab != AppTab.Payments || state.paymentStep == PaymentStep.Start)

    // Launch and Main are left out, so back on those routes is not caught here and goes to
    // whatever else handles it.
    BackHandler(enabled = state.rootRoute != RootRoute.Main && state.rootRoute != RootRoute.Launch) {
        state.backRoot()
    }
    // The two handlers never conflict: the first needs a route other than Main and this one needs
    // Main. That way at most one of them is enabled at a time.
    BackHandler(enabled = state.rootRoute == RootRoute.Main && state.paymentStep != PaymentStep.Start) {
        state.backPayment()
    }
    // Keyed on the message text, so a different message cancels the running timer and starts a new
    // 2.4 s wait. Setting it to null reruns the effect, which then does nothing.
    LaunchedEffect(state.toastMessage) {
        if (state.toastMessage != null) {
            delay(2_400)
            state.toastMessage = null
        }
    }
    // Keep the open ticket fresh while its detail screen is shown.
    LaunchedEffect(state.rootRoute, state.selectedTicket?.id) {
        // Changing route or ticket id cancels the loop, so leaving the detail screen or opening
        // another ticket stops polling the old one.
        if (state.rootRoute == RootRoute.SupportDetail) {
            // The loop refreshes once at once, then every 12 s, and ends only when the effect is
            // cancelled.
            while (true) {
                state.refreshSelectedTicket(true)
                delay(12_000)
            }
        }
    }

    VeloraBackground {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            containerColor = Color.Transparent,
            contentWindowInsets = WindowInsets.safeDrawing,
            bottomBar = {
                if (showBottomBar) {
                    // Passed as a method reference, so tab selection goes through selectTab rather
                    // than setting activeTab here.
                    BottomBar(
                        activeTab = state.activeTab,
                        onSelectTab = state::selectTab,
                        modifier = Modifier.navigationBarsPadding(),
                    )
                }
            },
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.TopStart,
            ) {
                // Each change of rootRoute animates between the outgoing and incoming screen.
                AnimatedContent(
                    targetState = state.rootRoute,
                    label = "root-content",
                ) { route ->
                    when (route) {
                        RootRoute.Launch -> LaunchScreen(state)
                        RootRoute.Email -> EmailScreen(state, scope)
                        RootRoute.Code -> CodeScreen(state, scope)
                        RootRoute.SupportList -> SupportListScreen(state, scope)
                        RootRoute.SupportNew -> NewTicketScreen(state, scope)
                        RootRoute.SupportDetail -> TicketDetailScreen(state, scope)
                        // The nested AnimatedContent animates tab switches on their own, apart
                        // from root route changes.
                        RootRoute.Main -> AnimatedContent(
                            targetState = state.activeTab,
                            label = "tab-content",
                        ) { tab ->
                            when (tab) {
                                AppTab.Home -> HomeScreen(state)
                                AppTab.Wallet -> WalletScreen(state)
                                AppTab.Payments -> PaymentsScreen(state)
                                AppTab.Profile -> ProfileScreen(state, scope)
                            }
                        }
                    }
                }

                // Aligned to the bottom of the padded Box, and it slides by half its own height
                // while fading in or out.
                AnimatedVisibility(
                    visible = state.toastMessage != null,
                    enter = slideInVertically(initialOffsetY = { it / 2 }) + fadeIn(),
                    exit = slideOutVertically(targetOffsetY = { it / 2 }) + fadeOut(),
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = 24.dp, vertical = 14.dp),
                ) {
                    Row(
                        modifier = Modifier
                            .background(
                                VeloraColors.Charcoal.copy(alpha = 0.96f),
                                shape = RoundedCornerShape(16.dp),
                            )
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            imageVector = Icons.Default.CheckCircle,
                            contentDescription = null,
                            tint = VeloraColors.Pink,
                        )
                        // orEmpty keeps the text non-null while the exit animation plays after
                        // toastMessage is already null.
                        Text(
                            text = state.toastMessage.orEmpty(),
                            color = Color.White,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                }
            }
        }

        // The sheet is composed only while activeSheet is non-null, so sheetState is created fresh
        // each time a sheet opens.
        state.activeSheet?.let { sheetType ->
            val sheetState = rememberModalBottomSheetState()
            // Dismissing by swipe or scrim clears activeSheet, just as the dismiss callback below
            // does, and that removes the sheet from composition.
            ModalBottomSheet(
                onDismissRequest = { state.activeSheet = null },
                sheetState = sheetState,
                shape = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp),
                containerColor = VeloraColors.Ivory,
                contentColor = VeloraColors.Ink,
            ) {
                // The sheet type is passed as route, so VeloraSheetContent decides what the sheet
                // shows.
                VeloraSheetContent(
                    state = state,
                    route = sheetType,
                    dismiss = { state.activeSheet = null },
                )
            }
        }
    }
}
