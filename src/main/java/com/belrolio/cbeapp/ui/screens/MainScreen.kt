/*
 * Builds the main screen shell: a Scaffold with a collapsing top toolbar, a bottom navigation bar
 * that slides away while content scrolls, and a content area given in both a single-column and a
 * two-pane form through AdaptiveScaffold. MainScreen holds the local UI state: the current tab
 * name, the visibility of both bottom sheets and the bottom bar offset. It also collects one-off
 * event flows from NotesViewModel and MainViewModel, turning them into toasts, settings screens, a
 * share chooser or the changelog sheet. Leaving the screen goes through onNavigate with route
 * keys, and tab indexes 4 and 5 open full routes instead of switching tabs. The helpers below draw
 * the more-options sheet and its rows and the wide-screen sidebar, and launch share and store
 * intents.
 */
package com.belrolio.cbeapp.ui.screens

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.automirrored.outlined.ArrowRight
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Style
import androidx.compose.material.icons.filled.Work
import androidx.compose.material.icons.outlined.NewReleases
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import com.belrolio.cbeapp.AppNavigation
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.navigation.ChatRoute
import com.belrolio.cbeapp.navigation.DetailsRoute
import com.belrolio.cbeapp.navigation.FlashcardDetailsRoute
import com.belrolio.cbeapp.navigation.JobsInternshipsRoute
import com.belrolio.cbeapp.navigation.ProfileRoute
import com.belrolio.cbeapp.navigation.ScholarshipsRoute
import com.belrolio.cbeapp.navigation.SearchRoute
import com.belrolio.cbeapp.navigation.SettingsRoute
import com.belrolio.cbeapp.ui.adaptive.AdaptiveScaffold
import com.belrolio.cbeapp.ui.adaptive.TwoPaneLayout
import com.belrolio.cbeapp.ui.components.AppBottomNavBar
import com.belrolio.cbeapp.ui.components.CollapsingToolbar
import com.belrolio.cbeapp.ui.notes.DetailsViewModel
import com.belrolio.cbeapp.ui.notes.NotesEvent
import com.belrolio.cbeapp.ui.notes.NotesUiEvent
import com.belrolio.cbeapp.ui.notes.NotesViewModel
import com.belrolio.cbeapp.viewmodels.MainViewModel
import kotlin.math.roundToInt

/**
 * Two tab notions travel together: selectedTab is an index owned by the caller and reported back
 * through onTabSelected, while currentTabName is a string kept here and drives the title, the
 * toolbar and the bottom bar. AppNavigation receives both and may change the name through
 * onTabNameChange.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(
    viewModel: MainViewModel,
    notesViewModel: NotesViewModel,
    detailsViewModel: DetailsViewModel = viewModel(),
    onNavigate: (NavKey) -> Unit,
    onRequestReview: ((() -> Unit) -> Unit),
    onUploadClick: () -> Unit,
    selectedTab: Int,
    onTabSelected: (Int) -> Unit,
    onAskNotificationPermission: () -> Unit = {},
    onResetTo: (NavKey) -> Unit = {},
) {
    // Held with remember, not rememberSaveable, so the more-options sheet starts closed again
    // whenever this state is recreated, for example after a configuration change.
    var showBottomSheet by remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState()
    // The MutableState object is kept as well as the delegate on the next line, so that
    // collectMainScreenEvents can be handed the same state; a write there or through
    // showChangelogBottomSheet opens or closes the same sheet.
    val showChangelogState = remember { mutableStateOf(false) }
    var showChangelogBottomSheet by showChangelogState
    // Requires the composition to be hosted in a ComponentActivity, because the cast fails for a
    // null or different activity; the activity serves as the Context for toasts and startActivity
    // calls below.
    val context = LocalActivity.current as ComponentActivity

    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so the
    // profile and unread count stop updating while the screen is in the background.
    val userProfile by viewModel.userProfile.collectAsStateWithLifecycle()
    val unreadMessages by viewModel.unreadMessages.collectAsStateWithLifecycle()

    // Named tabs state for Bottom Bar navigation
    var currentTabName by rememberSaveable { mutableStateOf("home") }

    // Maps the tab name to the toolbar title; "timetable" deliberately shares the "Practice"
    // title, and any unknown name falls back to the home title.
    val currentTitle = when (currentTabName) {
        "home" -> "CBE Student Hub"
        "student_hub" -> "Student Hub"
        "practice" -> "Practice"
        "discover" -> "Discover"
        "timetable" -> "Practice"
        "menu" -> "Menu"
        else -> "CBE Student Hub"
    }

    // With enterAlways the toolbar collapses as content scrolls down and comes back on any upward
    // scroll; its nestedScrollConnection is attached to the Scaffold below.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    
    // Bottom Bar visibility logic
    var isBottomBarVisible by remember { mutableStateOf(true) }
    // Measured height of the bottom bar in pixels, written by onSizeChanged; until the first
    // measure it is 0, so the bar is not offset at all.
    val bottomBarHeight = remember { mutableIntStateOf(0) }
    
    // Remembered so the same connection object survives recompositions; it writes
    // isBottomBarVisible through the captured delegate, which triggers the slide animation.
    val bottomBarNestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * onPreScroll sees each scroll delta before the content consumes it. The 1px dead zone
             * on both sides ignores tiny jitter: a delta of y = -5 hides the bar, y = 3 shows it,
             * and y = 0.5 leaves it as it is.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Determine if we should show or hide the bottom bar based on scroll
                // Scrolling down (negative y) hides it, scrolling up (positive y) shows it
                if (available.y < -1f) {
                    // A downward content scroll (negative y) hides the bar.
                    isBottomBarVisible = false
                } else if (available.y > 1f) {
                    isBottomBarVisible = true
                }
                // Returning Offset.Zero consumes nothing, so the content and the toolbar behaviour
                // still receive the full delta.
                return Offset.Zero
            }
        }
    }

    // Animates between 0 (fully shown) and 1 (fully hidden) over 300 ms. The State object is kept
    // instead of being delegated so that its value is only read inside the offset lambda at
    // placement time, and frames of the animation do not recompose the Scaffold.
    val bottomBarHiddenFraction = animateFloatAsState(
        targetValue = if (isBottomBarVisible) 0f else 1f,
        animationSpec = tween(durationMillis = 300),
        label = "bottomBarOffset"
    )



    // Normalises a bottom-bar route to a known tab name; anything else resets to home, so
    // "settings" becomes "home".
    val navigateToBottomTab: (String) -> Unit = { route ->
        currentTabName = when (route) {
            "home", "student_hub", "practice", "discover", "menu", "timetable" -> route
            else -> "home"
        }
    }

    // Keyed on notesViewModel, so collection restarts if a different instance is passed and is
    // cancelled when MainScreen leaves the composition.
    LaunchedEffect(notesViewModel) {
        notesViewModel.uiEvents.collect { event ->
            when (event) {
                is NotesUiEvent.ShowStoragePermissionSetting -> {
                    // The long toast explains why the app-details settings page for this package
                    // opens next, which is where the user can grant the storage permission.
                    Toast.makeText(
                        context,
                        context.getString(R.string.msg_storage_permission_needed_settings),
                        Toast.LENGTH_LONG
                    ).show()
                    // The "package:" URI selects this app's own details page instead of the
                    // general app list.
                    context.startActivity(
                        Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData("package:${context.packageName}".toUri())
                    )
                }

                is NotesUiEvent.ShowSnackbar -> {
                    // Snackbar events are shown as short toasts, because this screen has no
                    // SnackbarHost.
                    Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
                }

                is NotesUiEvent.ShowSettings -> {
                    // Opens the general system settings first; the toast that follows explains
                    // which permission to grant.
                    context.startActivity(Intent(android.provider.Settings.ACTION_SETTINGS))
                    Toast.makeText(
                        context,
                        context.getString(R.string.msg_grant_permission_settings),
                        Toast.LENGTH_LONG
                    ).show()
                }

                is NotesUiEvent.FileSaved -> {
                    val filename = event.filePath.toUri().path?.substringAfterLast('/') ?: event.filePath
                    Toast.makeText(context, context.getString(R.string.msg_saved_to_downloads, filename), Toast.LENGTH_LONG)
                        .show()
                }

                is NotesUiEvent.RequestPhotoPickerPermission -> {}
                is NotesUiEvent.OpenImagePicker -> {}
                is NotesUiEvent.Idle -> {}
                is NotesUiEvent.SaveFile -> {}
                is NotesUiEvent.ShareToApp -> {
                    // The ConsumeShareResult event is sent back to the notes view model only once
                    // the chooser has been started. Photo-picker, image-picker, idle and save-file
                    // events are ignored on this screen.
                    shareToApp(context, event.shareText) { notesViewModel.onEvent(NotesEvent.ConsumeShareResult) }
                }
            }
        }
    }

    // The menu's one-off events: navigation, links, share, rate, email and the changelog.
    LaunchedEffect(viewModel) {
        // Receives showChangelogState so that menu events can open the changelog sheet through the
        // same state this screen reads.
        collectMainScreenEvents(viewModel, onNavigate, context, detailsViewModel, showChangelogState)
    }

    // Keyed on Unit, so it starts once per entry into the composition; every non-null version name
    // opens the changelog sheet and null values are ignored.
    LaunchedEffect(Unit) {
        viewModel.changelogInfo.collect { versionName ->
            versionName?.let {
                showChangelogBottomSheet = true
            }
        }
    }

    // Bottom sheet for More Options
    if (showBottomSheet) {
        // Each option closes this sheet before acting, so navigating or opening the changelog
        // never leaves two sheets stacked.
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet = false },
            sheetState = sheetState,
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
            contentColor = MaterialTheme.colorScheme.onSurface,
            dragHandle = { BottomSheetDefaults.DragHandle() },
        ) {
            // The sheet's three callbacks are wired here.
            MoreOptionsBottomSheetContent(
                onSettingsClick = {
                    showBottomSheet = false
                    onNavigate(SettingsRoute)
                },
                onChangelogClick = {
                    showBottomSheet = false
                    showChangelogBottomSheet = true
                },
                onProfileClick = {
                    showBottomSheet = false
                    onNavigate(ProfileRoute)
                },
            )
        }
    }

    // Bottom sheet for Changelog
    if (showChangelogBottomSheet) {
        // The sheet state is created inside the if block, so every opening starts from a fresh
        // state; the drag handle and body come from ChangelogSheetPieces.
        ModalBottomSheet(
            onDismissRequest = { showChangelogBottomSheet = false },
            sheetState = rememberModalBottomSheetState(),
            dragHandle = ChangelogSheetPieces.dragHandle,
            content = ChangelogSheetPieces.content,
        )
    }

    // Reads the toolbar scroll state; the result is unused
    if (scrollBehavior.state.heightOffset > scrollBehavior.state.heightOffsetLimit) {
    }

    // Both this connection and the Box's bottom-bar connection see the content's scroll, so one
    // gesture can collapse the toolbar and hide the bottom bar together.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            CollapsingToolbar(
                title = currentTitle,
                currentRoute = currentTabName,
                scrollBehavior = scrollBehavior,
                unreadMessages = unreadMessages,
                onSearchClick = { onNavigate(SearchRoute) },
                onUploadClick = onUploadClick,
                onChatClick = { onNavigate(ChatRoute) },
                onMoreClick = { showBottomSheet = true },
            )
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .onSizeChanged { bottomBarHeight.intValue = it.height }
                    .offset {
                        // Moves the bar down by the animated fraction of its own height: for a
                        // height of 160 px and a fraction of 0.5 the offset is 80 px, and at 1.0
                        // it sits entirely below its slot.
                        IntOffset(0, (bottomBarHiddenFraction.value * bottomBarHeight.intValue).roundToInt())
                    }
            ) {
                // Bottom-bar taps go through navigateToBottomTab, so only known tab names reach
                // currentTabName. profileIncomplete is the negation of the profile's completeness
                // flag.
                AppBottomNavBar(
                    currentRoute = currentTabName,
                    onTabSelected = navigateToBottomTab,
                    profilePhotoUrl = userProfile.imageUrl,
                    profileIncomplete = !userProfile.isProfileComplete,
                )
            }
        },
        floatingActionButtonPosition = FabPosition.End,
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(bottomBarNestedScrollConnection),
            contentAlignment = Alignment.TopStart
        ) {
            // AdaptiveScaffold is given both layouts. Both apply the Scaffold's start, top and end
            // padding but a bottom padding of 0, so content runs under the bottom bar that slides
            // away; start and end are computed as if the layout were left to right.
            AdaptiveScaffold(
                compactContent = {
                    Column(
                        modifier = Modifier
                            .padding(
                                start = innerPadding.calculateStartPadding(LayoutDirection.Ltr),
                                top = innerPadding.calculateTopPadding(),
                                end = innerPadding.calculateEndPadding(LayoutDirection.Ltr),
                                bottom = 0.dp,
                            )
                            .fillMaxSize()
                    ) {
                        // Every click callback turns an id into a route key and passes it to
                        // onNavigate, so this screen never navigates by itself.
                        AppNavigation(
                            notesViewModel = notesViewModel,
                            scrollBehavior = scrollBehavior,
                            onNoteClick = { documentId -> onNavigate(DetailsRoute(documentId)) },
                            onFlashcardClick = { setId -> onNavigate(FlashcardDetailsRoute(setId)) },
                            onUploadClick = onUploadClick,
                            userCourse = userProfile.courseName,
                            onProfileClick = { onNavigate(ProfileRoute) },
                            selectedTab = selectedTab,
                            onTabSelected = { index ->
                                when (index) {
                                    // Indexes 4 and 5 open the scholarships and jobs routes
                                    // instead of switching tabs in place; every other index goes
                                    // back to the caller. The same mapping appears in the sidebar
                                    // and in the expanded AppNavigation, and all three must stay
                                    // in step.
                                    4 -> onNavigate(ScholarshipsRoute)
                                    5 -> onNavigate(JobsInternshipsRoute)
                                    else -> onTabSelected(index)
                                }
                            },
                            onAskNotificationPermission = onAskNotificationPermission,
                            currentTabName = currentTabName,
                            onTabNameChange = { name -> currentTabName = name },
                            onNavigate = onNavigate,
                            onResetTo = onResetTo,
                        )
                    }
                },
                expandedContent = {
                    Column(
                        modifier = Modifier
                            .padding(
                                start = innerPadding.calculateStartPadding(LayoutDirection.Ltr),
                                top = innerPadding.calculateTopPadding(),
                                end = innerPadding.calculateEndPadding(LayoutDirection.Ltr),
                                bottom = 0.dp,
                            )
                            .fillMaxSize()
                    ) {
                        // The sidebar takes 0.2 of the width and AppNavigation the rest; the
                        // sidebar uses the same index mapping as the compact layout.
                        TwoPaneLayout(
                            leftPane = {
                                ExpandedSidebarTabs(
                                    selectedTabIndex = selectedTab,
                                    onTabSelected = { index ->
                                        when (index) {
                                            // Same index mapping as the compact AppNavigation.
                                            4 -> onNavigate(ScholarshipsRoute)
                                            5 -> onNavigate(JobsInternshipsRoute)
                                            else -> onTabSelected(index)
                                        }
                                    },
                                )
                            },
                            rightPane = {
                                AppNavigation(
                                    notesViewModel = notesViewModel,
                                    scrollBehavior = scrollBehavior,
                                    onNoteClick = { documentId -> onNavigate(DetailsRoute(documentId)) },
                                    onFlashcardClick = { setId -> onNavigate(FlashcardDetailsRoute(setId)) },
                                    onUploadClick = onUploadClick,
                                    userCourse = userProfile.courseName,
                                    onProfileClick = { onNavigate(ProfileRoute) },
                                    selectedTab = selectedTab,
                                    onTabSelected = { index ->
                                        when (index) {
                                            // Same index mapping as the compact AppNavigation.
                                            4 -> onNavigate(ScholarshipsRoute)
                                            5 -> onNavigate(JobsInternshipsRoute)
                                            else -> onTabSelected(index)
                                        }
                                    },
                                    onAskNotificationPermission = onAskNotificationPermission,
                                    currentTabName = currentTabName,
                                    onTabNameChange = { name -> currentTabName = name },
                                    onNavigate = onNavigate,
                                    onResetTo = onResetTo,
                                )
                            },
                            leftPaneWeight = 0.2f
                        )
                    }
                }
            )
        }
    }
}

/**
 * Shares [shareText] via an intent chooser and invokes [onShareSuccess] upon success.
 */
internal fun shareToApp(context: Context, shareText: String, onShareSuccess: () -> Unit) {
    // A plain-text ACTION_SEND intent carrying shareText as EXTRA_TEXT.
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, shareText)
    }

    // Wrapping the intent in a chooser always asks the user for a target app.
    try {
        context.startActivity(
            Intent.createChooser(sendIntent, context.getString(R.string.title_share_via))
        )
        // Runs as soon as startActivity returns, so it signals that the chooser was launched, not
        // that the user completed a share.
        onShareSuccess()
    } catch (_: ActivityNotFoundException) {
        // When no activity can handle the intent, only a short toast is shown and onShareSuccess
        // is not called.
        Toast.makeText(
            context,
            context.getString(R.string.msg_no_app_to_handle_sharing),
            Toast.LENGTH_SHORT
        ).show()
    }
}

/**
 * Stacks a header and three rows in the order profile, settings, changelog; each row only forwards
 * its callback, and closing the sheet is left to the caller.
 */
@Composable
fun MoreOptionsBottomSheetContent(
    onSettingsClick: () -> Unit,
    onChangelogClick: () -> Unit,
    onProfileClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp)
    ) {
        Text(
            text = stringResource(R.string.title_more_options),
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(bottom = 24.dp)
        )

        // My Profile Option
        BottomSheetMenuItem(
            icon = Icons.Outlined.Person,
            title = stringResource(R.string.label_my_profile),
            subtitle = stringResource(R.string.subtitle_my_profile),
            onClick = onProfileClick
        )

        // Settings Option
        BottomSheetMenuItem(
            icon = Icons.Outlined.Settings,
            title = stringResource(R.string.title_settings),
            subtitle = stringResource(R.string.subtitle_settings),
            onClick = onSettingsClick
        )

        // Changelog Option
        BottomSheetMenuItem(
            icon = Icons.Outlined.NewReleases,
            title = stringResource(R.string.changelog),
            subtitle = stringResource(R.string.subtitle_changelog),
            onClick = onChangelogClick
        )

        // Add some bottom spacing
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * The outer Surface makes the whole row clickable with a 16 dp rounded shape on a transparent
 * background. The icon uses title as its content description, and the trailing chevron has none,
 * so the row is announced once.
 */
@Composable
fun BottomSheetMenuItem(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        shape = RoundedCornerShape(16.dp),
        color = Color.Transparent,
        contentColor = MaterialTheme.colorScheme.onSurface
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon with colored background
            Surface(
                modifier = Modifier.size(48.dp),
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.12f),
                contentColor = MaterialTheme.colorScheme.primary
            ) {
                // The 24 dp icon is centred in a 48 dp tile tinted with primaryContainer at 0.12
                // alpha.
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = icon,
                        contentDescription = title,
                        modifier = Modifier.size(24.dp)
                    )
                }
            }

            // The text column after this spacer is weighted to 1, so it takes the remaining width
            // and keeps the chevron at the end.
            Spacer(modifier = Modifier.width(16.dp))

            // Text content
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface
                )
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // Chevron
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.ArrowRight,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.size(20.dp)
            )
        }
    }
}

fun openPlayStore(context: Context, packageName: String) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        context.startActivity(intent)
    } catch (_: ActivityNotFoundException) {
        val fallback = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        )
        context.startActivity(fallback)
    }
}

/**
 * Selection compares selectedTabIndex with each tab's id, not with its position in the list, so
 * selectedTab = 3 highlights "Books"; ids are not contiguous, as no tab has id 1.
 */
@Composable
fun ExpandedSidebarTabs(
    selectedTabIndex: Int,
    onTabSelected: (Int) -> Unit,
) {
    val tabs = listOf(
        DashboardTab(0, "Home", Icons.Filled.Home),
        DashboardTab(2, "Flashcards", Icons.Filled.Style),
        DashboardTab(3, "Books", Icons.AutoMirrored.Filled.MenuBook),
        DashboardTab(4, "Scholarships", Icons.Filled.School),
        DashboardTab(5, "Jobs", Icons.Filled.Work),
    )
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        tabs.forEach { tab ->
            val selected = selectedTabIndex == tab.id
            // The selected tab gets primaryContainer colours, and the others get a faint
            // surfaceVariant background with onSurfaceVariant content.
            val bg = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f)
            val fg = if (selected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant
            // clip comes before clickable, so the click ripple is bounded by the 12 dp rounded
            // shape.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onTabSelected(tab.id) },
                color = bg,
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Icon(
                        imageVector = tab.icon,
                        contentDescription = tab.title,
                        tint = fg,
                        modifier = Modifier.size(20.dp),
                    )
                    // A bold label marks the selected tab, alongside its background colour.
                    Text(
                        text = tab.title,
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                        color = fg,
                    )
                }
            }
        }
    }
}
