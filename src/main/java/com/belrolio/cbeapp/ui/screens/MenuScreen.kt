/*
 * Builds the menu and student hub lists, and a route screen that hosts either one on its own. Rows
 * never navigate themselves: each click sends a MainScreenEvent to MainViewModel.onEvent, and
 * Navigate carries a plain route string. The events take effect only where they are collected.
 * MenuRouteScreen collects them itself with collectMainScreenEvents, passing it onNavigate, the
 * activity, detailsViewModel and the showChangelog flag, and it shows the changelog bottom sheet
 * when that flag is set. MenuList and MenuRow turn titled groups of MenuItem into scrolling rows.
 */
package com.belrolio.cbeapp.ui.screens

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Bookmarks
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.Dashboard
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Explore
import androidx.compose.material.icons.outlined.NewReleases
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.School
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.StarRate
import androidx.compose.material.icons.outlined.UploadFile
import androidx.compose.material.icons.outlined.Work
import androidx.compose.material.icons.outlined.WorkspacePremium
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.repository.PassStore
import com.belrolio.cbeapp.ui.notes.DetailsViewModel
import com.belrolio.cbeapp.viewmodels.MainScreenEvent
import com.belrolio.cbeapp.viewmodels.MainViewModel

/** The "menu" tab: the account, home and app rows; each sends its MainScreenEvent, which the host acts on. */
@Composable
fun MenuScreen(viewModel: MainViewModel, modifier: Modifier = Modifier) {
    // send is curried: send(event) builds the event now and returns the click handler, which calls
    // onEvent only when the row is tapped.
    val send: (MainScreenEvent) -> () -> Unit = { event -> { viewModel.onEvent(event) } }
    // For example, go("profile") yields a handler that sends Navigate("profile"). The string is
    // passed on unchanged, and turning it into a destination is the event collector's job.
    val go: (String) -> () -> Unit = { route -> send(MainScreenEvent.Navigate(route)) }
    // The subscription row's label is chosen from PassStore.cachedValid each time this composes,
    // while its route stays "subscription" either way.
    val subscription = if (PassStore.cachedValid(LocalContext.current)) R.string.menu_subscription_active else R.string.menu_subscription_inactive
    // Each pair is a heading and its rows, shown in this order: account, home, then app.
    MenuList(
        listOf(
            stringResource(R.string.label_account_group) to listOf(
                MenuItem(Icons.Outlined.Person, stringResource(R.string.label_my_profile), Color(0xFF3949AB), go("profile")),
                MenuItem(Icons.Outlined.WorkspacePremium, stringResource(subscription), Color(0xFFEF6C00), go("subscription")),
                MenuItem(Icons.Outlined.UploadFile, stringResource(R.string.title_upload_document), Color(0xFF00897B), go("upload")),
            ),
            stringResource(R.string.label_home_group) to listOf(
                MenuItem(Icons.Outlined.Dashboard, "Dashboard", Color(0xFF1E88E5), go("dashboard")),
                MenuItem(Icons.Outlined.Bookmarks, stringResource(R.string.title_my_saves), Color(0xFFD81B60), go("saved_documents")),
                MenuItem(Icons.Outlined.Download, "My downloads", Color(0xFF43A047), go("downloads")),
            ),
            stringResource(R.string.label_app_group) to listOf(
                MenuItem(Icons.Outlined.Settings, stringResource(R.string.title_settings), Color(0xFF546E7A), go("settings")),
                MenuItem(Icons.Outlined.Share, stringResource(R.string.label_share_app), Color(0xFF8E24AA), send(MainScreenEvent.ShareApp)),
                MenuItem(Icons.Outlined.StarRate, stringResource(R.string.label_rate_us), Color(0xFFF4511E), send(MainScreenEvent.RateApp)),
                MenuItem(Icons.Outlined.Email, stringResource(R.string.label_email_us), Color(0xFFC62828), send(MainScreenEvent.EmailUs)),
                MenuItem(Icons.Outlined.NewReleases, stringResource(R.string.changelog), Color(0xFF6D4C41), send(MainScreenEvent.ShowChangelog)),
            ),
        ),
        modifier,
    )
}

/** The "student_hub" tab: opportunities and study tools, each row a MainScreenEvent.Navigate. */
@Composable
fun StudentHubScreen(viewModel: MainViewModel, modifier: Modifier = Modifier) {
    // Unlike the menu, every row here sends a Navigate event.
    val go: (String) -> () -> Unit = { route -> { viewModel.onEvent(MainScreenEvent.Navigate(route)) } }
    MenuList(
        listOf(
            null to listOf(
                MenuItem(Icons.Outlined.School, stringResource(R.string.title_scholarships), Color(0xFF3949AB), go("scholarships")),
                MenuItem(Icons.Outlined.Work, stringResource(R.string.title_jobs_internships), Color(0xFF00897B), go("jobs_internships")),
                MenuItem(Icons.Outlined.Explore, stringResource(R.string.title_discover), Color(0xFF8E24AA), go("discover")),
                MenuItem(Icons.Outlined.CalendarMonth, "Timetable", Color(0xFF1E88E5), go("timetable")),
                MenuItem(Icons.Outlined.AutoAwesome, "AI history", Color(0xFF5E35B1), go("ai_history")),
                MenuItem(Icons.Outlined.Campaign, "Announcements", Color(0xFFF4511E), go("broadcasts")),
            ),
        ),
        modifier,
    )
}

/**
 * The menu (MenuRoute, MenuTabRoute) or, when [studentHub], the student hub (StudentHubTabRoute)
 * on its own in the root, with a back arrow. MainScreen is not shown under it, so this screen acts
 * on the rows' events itself and shows the changelog sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MenuRouteScreen(
    viewModel: MainViewModel,
    detailsViewModel: DetailsViewModel,
    onNavigate: (NavKey) -> Unit,
    onNavigateUp: () -> Unit,
    studentHub: Boolean = false,
) {
    // The activity is read here and handed to the event collector, because the collector runs in a
    // coroutine and cannot read LocalActivity itself.
    val context = LocalActivity.current as ComponentActivity
    // remember keeps the flag across recompositions. It is passed as a MutableState, so the event
    // collector can set it true and the sheet's dismiss can set it false.
    val showChangelog = remember { mutableStateOf(false) }
    // Keyed on viewModel: collection starts when this screen enters composition and is cancelled
    // when it leaves. It restarts only if viewModel changes, so the other arguments stay as they
    // were captured at launch.
    LaunchedEffect(viewModel) { collectMainScreenEvents(viewModel, onNavigate, context, detailsViewModel, showChangelog) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (studentHub) "Student Hub" else "Menu") },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.desc_back))
                    }
                },
            )
        },
    ) { padding ->
        if (studentHub) StudentHubScreen(viewModel, Modifier.padding(padding)) else MenuScreen(viewModel, Modifier.padding(padding))
    }
    // The sheet exists in composition only while the flag is true, so dismissing it removes the
    // sheet until the flag is set again.
    if (showChangelog.value) {
        // A new sheet state is remembered each time the sheet enters composition.
        ModalBottomSheet(
            onDismissRequest = { showChangelog.value = false },
            sheetState = rememberModalBottomSheetState(),
            dragHandle = ChangelogSheetPieces.dragHandle,
            content = ChangelogSheetPieces.content,
        )
    }
}

/** Groups of MenuItem rows, each under its title (none when null). */
@Composable
private fun MenuList(groups: List<Pair<String?, List<MenuItem>>>, modifier: Modifier) {
    // The caller's modifier, which carries the Scaffold padding, goes first. The inner padding
    // comes after verticalScroll, so it scrolls with the rows instead of insetting the viewport.
    Column(modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp)) {
        // Each Pair is destructured into its heading and its rows.
        groups.forEach { (title, items) ->
            title?.let {
                Text(it, Modifier.padding(top = 12.dp, bottom = 4.dp), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
            }
            items.forEach { MenuRow(it) }
        }
    }
}

/**
 * One tappable row: a 40 dp coloured tile with a white icon, the title filling the remaining
 * width, and a trailing chevron.
 */
@Composable
private fun MenuRow(item: MenuItem) {
    // Clip comes before clickable, so the press ripple has the 12 dp rounded corners. Padding
    // after it keeps the padded area tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = item.onClick)
            .padding(vertical = 10.dp, horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Clipping before background rounds the tile's colour to 10 dp corners.
        Box(
            modifier = Modifier.size(40.dp).clip(RoundedCornerShape(10.dp)).background(item.iconBg),
            contentAlignment = Alignment.Center,
        ) {
            // Both icons in the row are decorative, with null descriptions, because the title text
            // already names the row.
            Icon(item.icon, contentDescription = null, tint = Color.White)
        }
        Spacer(Modifier.width(16.dp))
        // weight(1f) gives the title all leftover width, which pushes the chevron to the row's
        // end.
        Text(item.title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        // The auto-mirrored chevron flips in right-to-left layouts.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
