/*
 * Draws the app's bottom tab bar from the fixed bottomNavTabs list, one circular slot per entry in
 * list order. AppBottomNavBar compares currentRoute with each tab's route to mark selection and
 * hands every slot a remembered click lambda that reports that tab's route. BottomNavSlot animates
 * the highlight and picks either a filled/outlined icon pair or, for the tab flagged showsAvatar,
 * AccountTabIcon. The profile photo URL and incomplete flag pass through every slot but only
 * affect the avatar tab. Selection state is not held here; the caller must pass a new currentRoute
 * after onTabSelected for the highlight to move.
 */
package com.belrolio.cbeapp.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Quiz
import androidx.compose.material.icons.outlined.School
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.belrolio.cbeapp.R

// ─────────────────────────────────────────────────────────────────────────────
// Data
// ─────────────────────────────────────────────────────────────────────────────

val bottomNavTabs = listOf(
    BottomNavTab("home",        R.string.desc_bottom_nav_home,        Icons.Filled.Home,   Icons.Outlined.Home),
    BottomNavTab("practice",    R.string.desc_bottom_nav_practice,    Icons.Filled.Quiz,   Icons.Outlined.Quiz),
    BottomNavTab("student_hub", R.string.desc_bottom_nav_student_hub, Icons.Filled.School, Icons.Outlined.School),
    BottomNavTab("menu",        R.string.desc_bottom_nav_profile,     Icons.Filled.Person, Icons.Outlined.Person, showsAvatar = true)
)

// ─────────────────────────────────────────────────────────────────────────────
// Constants
// ─────────────────────────────────────────────────────────────────────────────

private val BAR_HEIGHT  = 52.dp
/**
 * Applied inside the row after the fixed height, so it only insets the first and last slots from
 * the screen edges; SpaceBetween then spreads the four 44dp slots across the remaining width.
 */
private val EDGE_PADDING = 16.dp

// ─────────────────────────────────────────────────────────────────────────────
// Public composable
// ─────────────────────────────────────────────────────────────────────────────

/**
 * Bottom navigation bar.
 *
 * Uses [WindowInsets.navigationBars] so the bar extends behind the gesture area
 * on edge-to-edge devices while its tappable content stays above the nav buttons.
 *
 * @param currentRoute     The route of the currently shown destination.
 * @param onTabSelected    Called with the target route when a tab is tapped.
 * @param profilePhotoUrl  Profile photo URL, or null/blank to show a static person icon instead.
 * @param profileIncomplete Whether the profile is still missing required fields.
 *                          When true, an amber dot is rendered on the avatar slot.
 */
@Composable
fun AppBottomNavBar(
    currentRoute: String,
    onTabSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    profilePhotoUrl: String? = null,
    profileIncomplete: Boolean = false
) {
    // The Surface has no inset padding itself, so its tinted background fills the area behind the
    // system navigation bar while the Row below pads its content above it.
    Surface(
        modifier        = modifier.fillMaxWidth(),
        color           = MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp),
        contentColor    = MaterialTheme.colorScheme.onSurface
    ) {
        // ── Tab row ───────────────────────────────────────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.navigationBars)
                .height(BAR_HEIGHT)
                .padding(horizontal = EDGE_PADDING, vertical = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            // Selection is exact string equality, so a currentRoute matching no tab (e.g. a nested
            // screen route) leaves every slot unselected; the profile slot is selected by the
            // route "menu".
            bottomNavTabs.forEach { tab ->
                val selected = currentRoute == tab.route
                // Keyed on onTabSelected and tab, so the same lambda instance is reused across
                // recompositions until the callback or tab changes.
                val onClick = androidx.compose.runtime.remember(onTabSelected, tab) {
                    { onTabSelected(tab.route) }
                }
                BottomNavSlot(
                    tab               = tab,
                    selected          = selected,
                    profilePhotoUrl   = profilePhotoUrl,
                    profileIncomplete = profileIncomplete,
                    onClick           = onClick
                )
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Private helpers
// ─────────────────────────────────────────────────────────────────────────────

/**
 * A single tap-target slot: circular highlight background + icon.
 *
 * For [BottomNavTab.showsAvatar] slots, renders an [AccountTabIcon]
 * (Coil, crossfade) with an optional amber badge when [profileIncomplete] is true.
 */
@Composable
private fun BottomNavSlot(
    tab: BottomNavTab,
    selected: Boolean,
    profilePhotoUrl: String?,
    profileIncomplete: Boolean,
    onClick: () -> Unit
) {
    // Fades over 300 ms between a half-transparent secondaryContainer fill and fully transparent
    // whenever selection flips, so deselected slots show no background.
    val indicatorColor by animateColorAsState(
        targetValue   = if (selected)
            MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.5f)
        else Color.Transparent,
        animationSpec = tween(300),
        label         = "navItemBg"
    )
    // Only the plain icon branch uses this tint; the avatar branch derives its own ring colour
    // from selection.
    val iconTint = if (selected)
        MaterialTheme.colorScheme.onSecondaryContainer
    else
        MaterialTheme.colorScheme.onSurfaceVariant

    // Clipping to CircleShape before background and clickable keeps both the highlight and the
    // click ripple circular; the same description string serves as the click label for
    // accessibility services.
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(indicatorColor)
            .clickable(onClickLabel = stringResource(id = tab.descriptionResId), onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // In bottomNavTabs only the "menu" entry sets showsAvatar, so exactly one slot takes this
        // branch.
        if (tab.showsAvatar) {
            AccountTabIcon(
                photoUrl          = profilePhotoUrl,
                incomplete        = profileIncomplete,
                contentDescription = stringResource(id = tab.descriptionResId),
                selected          = selected
            )
        } else {
            // Switches between the tab's filled and outlined vectors on selection, on top of the
            // tint change.
            Icon(
                imageVector        = if (selected) tab.selectedIcon else tab.unselectedIcon,
                contentDescription = stringResource(id = tab.descriptionResId),
                modifier           = Modifier.size(24.dp),
                tint               = iconTint
            )
        }
    }
}

/**
 * Renders a circular avatar for the Account tab slot.
 *
 * • Loaded via Coil 3 ([AsyncImage] with [crossfade]).
 * • Falls back to [Icons.Outlined.Person] / [Icons.Filled.Person] when [photoUrl] is null or blank.
 * • When [incomplete] is true, overlays a small amber dot at the bottom-end corner.
 */
@Composable
private fun AccountTabIcon(
    photoUrl: String?,
    incomplete: Boolean,
    contentDescription: String,
    selected: Boolean
) {
    // Larger than the 24dp icons so a photo reads clearly, while still fitting inside the 44dp
    // slot.
    val avatarSize  = 28.dp
    // Used only for the border around a loaded photo, not for the fallback icon.
    val ringColor   = if (selected)
        MaterialTheme.colorScheme.onSecondaryContainer
    else
        MaterialTheme.colorScheme.outlineVariant

    // Sized by its largest child (24dp icon or 28dp avatar), which fixes where the BottomEnd dot
    // lands.
    Box(contentAlignment = Alignment.Center) {
        // Both null and whitespace-only URLs take the icon path, so " " never reaches the image
        // loader.
        if (photoUrl.isNullOrBlank()) {
            // No tint is passed, so this icon uses the content colour from the enclosing Surface
            // (onSurface) rather than the selection-dependent colours used elsewhere.
            Icon(
                imageVector        = if (selected) Icons.Filled.Person else Icons.Outlined.Person,
                contentDescription = contentDescription,
                modifier           = Modifier.size(24.dp)
            )
        } else {
            // Crop scaling fills the clipped circle regardless of the photo's aspect ratio; the
            // surfaceContainerHigh fill sits behind the image and shows until it loads.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(photoUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = contentDescription,
                modifier = Modifier
                    .size(avatarSize)
                    .clip(CircleShape)
                    .border(1.dp, ringColor, CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceContainerHigh),
                contentScale = ContentScale.Crop
            )
        }
        // Profile incomplete dot
        if (incomplete) {
            // The border in the surface colour rings the dot so it stays distinct where it
            // overlaps the avatar or icon edge.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(10.dp)
                    .background(Color(0xFFF59E0B), CircleShape)
                    .border(1.5.dp, MaterialTheme.colorScheme.surface, CircleShape)
            )
        }
    }
}
