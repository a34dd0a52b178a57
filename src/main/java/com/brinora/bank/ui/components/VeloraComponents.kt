package com.brinora.bank.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brinora.bank.R
import com.brinora.bank.model.AccountKind
import com.brinora.bank.model.AppTab
import com.brinora.bank.model.TransactionItem
import com.brinora.bank.ui.theme.VeloraColors

@Composable
fun VeloraBackground(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().background(VeloraColors.Ivory)) { content() }
}

private val tabIcons = mapOf(
    AppTab.Home to Icons.Default.Home,
    AppTab.Wallet to Icons.Default.AccountBalanceWallet,
    AppTab.Payments to Icons.Default.SwapHoriz,
    AppTab.Profile to Icons.Default.Person,
)

@Composable
fun BottomBar(activeTab: AppTab, onSelectTab: (AppTab) -> Unit, modifier: Modifier = Modifier) {
    NavigationBar(modifier, containerColor = VeloraColors.Paper) {
        AppTab.entries.forEach { tab ->
            NavigationBarItem(
                selected = tab == activeTab,
                onClick = { onSelectTab(tab) },
                icon = { Icon(tabIcons.getValue(tab), contentDescription = null) },
                label = { Text(tab.title) },
                modifier = Modifier.testTag("tab-${tab.name.lowercase()}"),
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = VeloraColors.Pink,
                    selectedTextColor = VeloraColors.Pink,
                    indicatorColor = VeloraColors.Pink.copy(alpha = 0.12f),
                    unselectedIconColor = VeloraColors.Muted,
                    unselectedTextColor = VeloraColors.Muted,
                ),
            )
        }
    }
}

@Composable
fun BrandMark(size: Dp) {
    Image(painterResource(R.drawable.brand_mark), contentDescription = "BrinoRa", modifier = Modifier.size(size))
}

@Composable
fun AvatarImage(resId: Int, size: Dp, contentDescription: String?) {
    Image(
        painterResource(resId),
        contentDescription = contentDescription,
        modifier = Modifier.size(size).clip(CircleShape),
        contentScale = ContentScale.Crop,
    )
}

/**
 * A frozen card shows without colour and faded; without onClick it is not clickable.
 */
@Composable
fun CardStackImage(isFrozen: Boolean = false, onClick: (() -> Unit)? = null) {
    Image(
        painterResource(R.drawable.card_stack),
        contentDescription = if (isFrozen) "Frozen card" else "Card",
        modifier = Modifier.fillMaxWidth().aspectRatio(1.6f).clip(RoundedCornerShape(24.dp)).clickableIf(onClick),
        colorFilter = if (isFrozen) ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) }) else null,
        alpha = if (isFrozen) 0.55f else 1f,
    )
}

@Composable
fun GradientButton(label: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) {
    PillButton(label, VeloraColors.BrandBrush, modifier, null, enabled, onClick)
}

@Composable
fun DarkPrimaryButton(
    label: String,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    PillButton(label, VeloraColors.DarkBrush, modifier, leadingIcon, enabled, onClick)
}

@Composable
private fun PillButton(
    label: String,
    brush: Brush,
    modifier: Modifier,
    leadingIcon: ImageVector?,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val content = if (enabled) Color.White else VeloraColors.Muted
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(if (enabled) brush else SolidColor(VeloraColors.DisabledFill))
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leadingIcon?.let {
            Icon(it, contentDescription = null, modifier = Modifier.size(20.dp), tint = content)
            Spacer(Modifier.width(10.dp))
        }
        Text(label, color = content, style = MaterialTheme.typography.titleMedium)
    }
}

/**
 * A round icon button; emphasized fills it with the brand brush. Without onClick it is not
 * clickable.
 */
@Composable
fun IconCircle(
    icon: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    emphasized: Boolean = false,
    tint: Color = VeloraColors.Ink,
    onClick: (() -> Unit)? = null,
) {
    Box(
        modifier = modifier
            .size(46.dp)
            .clip(CircleShape)
            .background(if (emphasized) VeloraColors.BrandBrush else SolidColor(VeloraColors.Paper))
            .border(1.dp, VeloraColors.Line, CircleShape)
            .clickableIf(onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription, Modifier.size(22.dp), tint = if (emphasized) Color.White else tint)
    }
}

private fun Modifier.clickableIf(onClick: (() -> Unit)?) =
    if (onClick == null) this else clickable(role = Role.Button, onClick = onClick)

@Composable
fun SurfaceCard(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(VeloraColors.Paper)
            .border(1.dp, VeloraColors.Line, RoundedCornerShape(24.dp)),
        content = content,
    )
}

@Composable
fun AccountSelector(selected: AccountKind, onChange: (AccountKind) -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier
            .height(42.dp)
            .clip(RoundedCornerShape(21.dp))
            .background(VeloraColors.SoftFill)
            .padding(3.dp),
    ) {
        AccountKind.entries.forEach { kind ->
            val isSelected = kind == selected
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(18.dp))
                    .background(if (isSelected) VeloraColors.Ink else Color.Transparent)
                    .selectable(isSelected, role = Role.Tab) { onChange(kind) },
                contentAlignment = Alignment.Center,
            ) {
                Text(kind.title, color = if (isSelected) Color.White else VeloraColors.Muted, style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}

@Composable
fun SectionHeader(title: String, actionLabel: String, onAction: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = VeloraColors.Ink, style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.weight(1f))
        Text(
            actionLabel,
            color = VeloraColors.Pink,
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.clickable(role = Role.Button, onClick = onAction),
        )
    }
}

/**
 * The 41dp badge and 12dp gap make the 53dp inset of the dividers between rows.
 */
@Composable
fun TransactionRow(transaction: TransactionItem, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(Modifier.size(41.dp).background(VeloraColors.SoftFill, CircleShape), contentAlignment = Alignment.Center) {
            Text(transaction.title.take(1), color = VeloraColors.Ink, style = MaterialTheme.typography.titleMedium)
        }
        Column(Modifier.weight(1f)) {
            Text(transaction.title, color = VeloraColors.Ink, style = MaterialTheme.typography.titleMedium)
            Text(transaction.subtitle, color = VeloraColors.Muted, style = MaterialTheme.typography.bodySmall)
        }
        Text(
            transaction.amount,
            color = if (transaction.incoming) VeloraColors.Success else VeloraColors.Ink,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

@Composable
fun VeloraProgress(progress: Float, modifier: Modifier = Modifier) {
    Box(modifier.fillMaxWidth().height(6.dp).clip(CircleShape).background(VeloraColors.SoftFill)) {
        Box(Modifier.fillMaxWidth(progress).fillMaxHeight().background(VeloraColors.BrandBrush))
    }
}

@Composable
fun SettingRow(icon: ImageVector, title: String, value: String? = null, onClick: () -> Unit) {
    ListRow(icon, title, value, Modifier.clickable(onClick = onClick)) {
        Icon(Icons.Default.ChevronRight, contentDescription = null, tint = VeloraColors.Muted)
    }
}

@Composable
fun ToggleRow(icon: ImageVector, title: String, subtitle: String? = null, checked: Boolean, onToggle: (Boolean) -> Unit) {
    ListRow(icon, title, subtitle, Modifier.toggleable(checked, role = Role.Switch, onValueChange = onToggle)) {
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(checkedTrackColor = VeloraColors.Pink, checkedThumbColor = Color.White),
        )
    }
}

@Composable
private fun ListRow(
    icon: ImageVector,
    title: String,
    subtitle: String?,
    modifier: Modifier,
    trailing: @Composable () -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(13.dp),
    ) {
        Icon(icon, contentDescription = null, tint = VeloraColors.Ink)
        Column(Modifier.weight(1f)) {
            Text(title, color = VeloraColors.Ink, style = MaterialTheme.typography.titleMedium)
            subtitle?.let { Text(it, color = VeloraColors.Muted, style = MaterialTheme.typography.bodySmall) }
        }
        trailing()
    }
}

@Composable
fun ActionTile(label: String, icon: ImageVector, emphasized: Boolean = false, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clip(RoundedCornerShape(16.dp)).clickable(role = Role.Button, onClick = onClick).padding(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        IconCircle(icon, contentDescription = null, emphasized = emphasized)
        Text(label, color = VeloraColors.Ink, style = MaterialTheme.typography.labelLarge)
    }
}
