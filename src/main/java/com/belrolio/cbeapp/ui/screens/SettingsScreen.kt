/*
 * Renders the settings page from three SettingsViewModel state flows (profile URL, sign-out
 * progress, current theme) and turns the view model's events flow into Android actions or local
 * flags. Three remembered booleans gate the sign-out confirmation, the licence dialog and the
 * changelog sheet, which are drawn after the Scaffold so they appear over it. Row clicks only call
 * the view model. The changelog and licence flags are set only when the matching event comes back
 * on the events flow. Sign out takes two steps: the row opens the confirmation, and only its
 * confirm button calls onSignOutClicked.
 */
package com.belrolio.cbeapp.ui.screens

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.NewReleases
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.ui.components.ChangelogBottomSheetContent
import com.belrolio.cbeapp.utils.CustomTabHelper
import com.belrolio.cbeapp.viewmodels.SettingsEvent
import com.belrolio.cbeapp.viewmodels.SettingsViewModel

/**
 * Settings: the profile photo, the theme, the app's links, the changelog and licences, and sign
 * out. Sign out's NavigateToLogin is handled at the root; this screen carries out the other events.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(viewModel: SettingsViewModel, onNavigateUp: () -> Unit) {
    // Captured here so the event collector can open custom tabs and start activities from this
    // composition's context.
    val context = LocalContext.current
    val profileImageUrl by viewModel.profileImageUrl.collectAsState()
    val isSigningOut by viewModel.isSigningOut.collectAsState()
    val currentTheme by viewModel.currentTheme.collectAsState()
    // These use remember, not rememberSaveable, so an open dialog or sheet closes if the activity
    // is recreated, for example on rotation.
    var showChangelog by remember { mutableStateOf(false) }
    var showLicenses by remember { mutableStateOf(false) }
    var confirmSignOut by remember { mutableStateOf(false) }

    // Keyed on the view model, so the collector restarts only when a different instance is passed
    // in. It is cancelled when the screen leaves composition.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is SettingsEvent.OpenUrl -> CustomTabHelper.openUrl(context, event.url)
                is SettingsEvent.StartActivity -> context.startActivity(Intent(context, event.destination))
                // Setting the flag recomposes the screen, and the block after the Scaffold then
                // shows the sheet.
                SettingsEvent.ShowChangelog -> showChangelog = true
                // Same pattern as the changelog: the dialog appears only once this event arrives,
                // not on the row click itself.
                SettingsEvent.ShowLicenses -> showLicenses = true
                SettingsEvent.NavigateToLogin -> Unit
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.title_settings)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.desc_back))
                    }
                },
            )
        }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            // One modifier shared by both branches, so the placeholder icon and the loaded photo
            // take the same 72dp circle centred in the Column.
            val avatar = Modifier.size(72.dp).clip(CircleShape).align(Alignment.CenterHorizontally)
            // A blank URL, whether empty or only spaces, shows the Person icon instead of asking
            // Coil to load anything.
            if (profileImageUrl.isBlank()) {
                Icon(Icons.Outlined.Person, contentDescription = stringResource(R.string.desc_profile_picture), modifier = avatar)
            } else {
                // Crop fills the circle and trims the overflow, so a photo that is not square is
                // not letterboxed.
                AsyncImage(
                    model = profileImageUrl,
                    contentDescription = stringResource(R.string.desc_profile_picture),
                    modifier = avatar,
                    contentScale = ContentScale.Crop,
                )
            }

            SectionTitle(stringResource(R.string.label_app_group))
            // Unlike the other labels on this screen, this one is a literal string rather than a
            // resource.
            Text("Theme", style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(horizontal = 16.dp))
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip per option. A chip shows as selected only when its mode equals the
                // collected currentTheme, so the highlight moves after the view model updates that
                // flow, not on the tap itself.
                viewModel.themeOptions.forEach { option ->
                    FilterChip(
                        selected = option.mode == currentTheme,
                        onClick = { viewModel.onThemeSelected(option.mode) },
                        label = { Text(option.name) },
                    )
                }
            }
            // The first two rows pass method references and the last two pass lambdas; both forms
            // just forward the click to the view model.
            SettingsRow(Icons.Outlined.Apps, stringResource(R.string.more_apps), viewModel::onMoreAppsClicked)
            SettingsRow(Icons.Outlined.PrivacyTip, stringResource(R.string.privacy_policy), viewModel::onPrivacyPolicyClicked)
            SettingsRow(Icons.Outlined.NewReleases, stringResource(R.string.changelog)) { viewModel.onChangelogClicked() }
            SettingsRow(Icons.Outlined.Description, stringResource(R.string.license)) { viewModel.onLicensesClicked() }

            SectionTitle(stringResource(R.string.label_account_group))
            // While a sign-out is running, the spinner row replaces the sign-out row, so it cannot
            // be tapped again until isSigningOut turns false.
            if (isSigningOut) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(Modifier.size(24.dp))
                    Text(stringResource(R.string.msg_please_wait), modifier = Modifier.padding(start = 16.dp))
                }
            } else {
                // This only opens the confirmation dialog; nothing is sent to the view model yet.
                SettingsRow(Icons.AutoMirrored.Filled.Logout, stringResource(R.string.btn_sign_out)) { confirmSignOut = true }
            }
        }
    }

    // Confirm clears the flag before calling onSignOutClicked, so the dialog closes at once and
    // the progress row takes over. Cancel and dismiss only clear the flag.
    if (confirmSignOut) {
        AlertDialog(
            onDismissRequest = { confirmSignOut = false },
            title = { Text(stringResource(R.string.dialog_sign_out_title)) },
            text = { Text(stringResource(R.string.dialog_sign_out_message)) },
            confirmButton = {
                TextButton(onClick = { confirmSignOut = false; viewModel.onSignOutClicked() }) { Text(stringResource(R.string.sign_out)) }
            },
            dismissButton = { TextButton(onClick = { confirmSignOut = false }) { Text(stringResource(R.string.btn_cancel)) } },
        )
    }
    // The licence dialog has a single Close button; tapping outside it also clears the flag.
    if (showLicenses) {
        AlertDialog(
            onDismissRequest = { showLicenses = false },
            title = { Text(stringResource(R.string.license)) },
            text = {
                Column {
                    Text(stringResource(R.string.except_where_otherwise_noted_content_on_this_site_is_licensed_under_a_cc_by_4_0))
                    // The link goes through the view model and leaves the dialog open.
                    TextButton(onClick = viewModel::onCreativeCommonsLinkClicked) {
                        Text(stringResource(R.string.creative_commons_attribution_4_0_license))
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showLicenses = false }) { Text(stringResource(R.string.btn_close)) } },
        )
    }
    // Swiping or tapping outside the sheet calls onDismissRequest, which clears the flag and
    // removes the sheet.
    if (showChangelog) {
        ModalBottomSheet(onDismissRequest = { showChangelog = false }) { ChangelogBottomSheetContent() }
    }
}

/**
 * A group heading in the primary colour; its 24dp top padding separates one group from the one
 * above it.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(start = 16.dp, top = 24.dp, bottom = 8.dp),
    )
}

/**
 * A full-width clickable row. The icon passes a null description, so accessibility services skip
 * it and read only the title.
 */
@Composable
private fun SettingsRow(icon: ImageVector, title: String, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(title) },
        leadingContent = { Icon(icon, contentDescription = null) },
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
    )
}
