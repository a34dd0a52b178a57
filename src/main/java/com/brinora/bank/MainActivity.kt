/*
 * Hosts the Compose UI: with transparent light system bars drawn edge to edge, it builds an
 * AppContainer from the application context and starts BrinoRaApp on a tab chosen from the launch
 * intent.
 */
package com.brinora.bank

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.brinora.bank.model.AppTab
import com.brinora.bank.ui.BrinoRaApp
import com.brinora.bank.ui.theme.BrinoRaTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
        )
        setContent {
            BrinoRaTheme {
                // startInDemo is true whenever a "tab" extra exists, even if its value matches no
                // tab.
                BrinoRaApp(
                    container = AppContainer(applicationContext),
                    initialTab = initialTab(),
                    startInDemo = intent.hasExtra("tab"),
                )
            }
        }
    }

    private fun initialTab(): AppTab {
        // Matching ignores case, so "Wallet" selects Wallet; a missing or unknown value gives
        // Home.
        return when (intent.getStringExtra("tab")?.lowercase()) {
            "wallet" -> AppTab.Wallet
            "payments" -> AppTab.Payments
            "profile" -> AppTab.Profile
            else -> AppTab.Home
        }
    }
}
