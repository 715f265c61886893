/*
 * Boots the app and drives its top-level navigation. MainActivity reads each launching or new
 * intent into Compose state, and AppRoot turns that state into moves on a root Navigation 3 back
 * stack that starts on a loading key. A cold-start pass runs first and then sets coldStartDone.
 * Deep links, notification routes and external PDFs wait on that flag, so they act only after the
 * start's routing has run. Many screen view models are keyed by the signed-in uid, so another
 * account gets fresh instances. Dialogs for the download limit and for a required update are drawn
 * over whatever screen is current.
 */
package com.belrolio.cbeapp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberDecoratedNavEntries
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay
import com.belrolio.cbeapp.data.remote.RetrofitClient
import com.belrolio.cbeapp.data.repository.DownloadsRepository
import com.belrolio.cbeapp.data.repository.PaywallRepository
import com.belrolio.cbeapp.navigation.AiHistoryRoute
import com.belrolio.cbeapp.navigation.AiThreadRoute
import com.belrolio.cbeapp.navigation.BookDetailsRoute
import com.belrolio.cbeapp.navigation.BroadcastsRoute
import com.belrolio.cbeapp.navigation.ChatPeersRoute
import com.belrolio.cbeapp.navigation.ChatRoute
import com.belrolio.cbeapp.navigation.ContentVaultDetailRoute
import com.belrolio.cbeapp.navigation.ConversationRoute
import com.belrolio.cbeapp.navigation.DashboardRoute
import com.belrolio.cbeapp.navigation.DecisionRoute
import com.belrolio.cbeapp.navigation.DeepLinkParser
import com.belrolio.cbeapp.navigation.DetailsRoute
import com.belrolio.cbeapp.navigation.DiscoverTabRoute
import com.belrolio.cbeapp.navigation.DownloadsRoute
import com.belrolio.cbeapp.navigation.ExternalPdfViewerRoute
import com.belrolio.cbeapp.navigation.FlashcardDetailsRoute
import com.belrolio.cbeapp.navigation.HomeTabRoute
import com.belrolio.cbeapp.navigation.JobInternshipDetailRoute
import com.belrolio.cbeapp.navigation.JobsInternshipsRoute
import com.belrolio.cbeapp.navigation.LocalPdfViewerRoute
import com.belrolio.cbeapp.navigation.MainRoute
import com.belrolio.cbeapp.navigation.MenuRoute
import com.belrolio.cbeapp.navigation.MenuTabRoute
import com.belrolio.cbeapp.navigation.OnboardingRoute
import com.belrolio.cbeapp.navigation.PaywallRoute
import com.belrolio.cbeapp.navigation.ProfileRoute
import com.belrolio.cbeapp.navigation.SavedDocumentsRoute
import com.belrolio.cbeapp.navigation.ScholarshipDetailRoute
import com.belrolio.cbeapp.navigation.ScholarshipsRoute
import com.belrolio.cbeapp.navigation.SearchRoute
import com.belrolio.cbeapp.navigation.SettingsRoute
import com.belrolio.cbeapp.navigation.SignInRoute
import com.belrolio.cbeapp.navigation.StudentHubTabRoute
import com.belrolio.cbeapp.navigation.SubscriptionRoute
import com.belrolio.cbeapp.navigation.TimetableRoute
import com.belrolio.cbeapp.navigation.TimetableTabRoute
import com.belrolio.cbeapp.navigation.UploadRoute
import com.belrolio.cbeapp.navigation.UserProfileRoute
import com.belrolio.cbeapp.navigation.routeToKey
import com.belrolio.cbeapp.ui.ai.AiHistoryScreen
import com.belrolio.cbeapp.ui.ai.AiThreadScreen
import com.belrolio.cbeapp.ui.ai.AiThreadViewModelFactory
import com.belrolio.cbeapp.ui.ai.DocumentChatSheet
import com.belrolio.cbeapp.ui.auth.SignInScreen
import com.belrolio.cbeapp.ui.auth.SignInState
import com.belrolio.cbeapp.ui.auth.SignInViewModel
import com.belrolio.cbeapp.ui.books.BookDetailsScreen
import com.belrolio.cbeapp.ui.chat.BroadcastsScreen
import com.belrolio.cbeapp.ui.chat.ChatPeersScreen
import com.belrolio.cbeapp.ui.chat.ChatScreen
import com.belrolio.cbeapp.ui.chat.ConversationScreen
import com.belrolio.cbeapp.ui.notes.DetailsScreen
import com.belrolio.cbeapp.ui.notes.DetailsViewModel
import com.belrolio.cbeapp.ui.notes.DownloadsScreen
import com.belrolio.cbeapp.ui.notes.ExternalPdfViewerScreen
import com.belrolio.cbeapp.ui.notes.FlashcardsDetailsScreen
import com.belrolio.cbeapp.ui.notes.LocalPdfViewerScreen
import com.belrolio.cbeapp.ui.notes.NotesViewModel
import com.belrolio.cbeapp.ui.notes.SavedDocumentsScreen
import com.belrolio.cbeapp.ui.onboarding.OnboardingScreen
import com.belrolio.cbeapp.ui.paywall.PaywallScreen
import com.belrolio.cbeapp.ui.practice.PracticeScreen
import com.belrolio.cbeapp.ui.profile.DashboardScreen
import com.belrolio.cbeapp.ui.profile.ProfileScreen
import com.belrolio.cbeapp.ui.profile.ProfileViewModel
import com.belrolio.cbeapp.ui.screens.ContentVaultDetailScreen
import com.belrolio.cbeapp.ui.screens.DiscoverScreen
import com.belrolio.cbeapp.ui.screens.JobInternshipDetailScreen
import com.belrolio.cbeapp.ui.screens.JobsInternshipsScreen
import com.belrolio.cbeapp.ui.screens.MainScreen
import com.belrolio.cbeapp.ui.screens.MenuRouteScreen
import com.belrolio.cbeapp.ui.screens.ScholarshipDetailScreen
import com.belrolio.cbeapp.ui.screens.ScholarshipsScreen
import com.belrolio.cbeapp.ui.screens.SettingsScreen
import com.belrolio.cbeapp.ui.screens.openPlayStore
import com.belrolio.cbeapp.ui.search.SearchScreen
import com.belrolio.cbeapp.ui.subscription.SubscriptionScreen
import com.belrolio.cbeapp.ui.theme.AppTheme
import com.belrolio.cbeapp.ui.timetable.TimetableScreen
import com.belrolio.cbeapp.ui.upload.UploadScreen
import com.belrolio.cbeapp.utils.AppConfig
import com.belrolio.cbeapp.utils.AppConfigStore
import com.belrolio.cbeapp.utils.Config
import com.belrolio.cbeapp.utils.NotificationManager
import com.belrolio.cbeapp.utils.ThemeManager
import com.belrolio.cbeapp.viewmodels.ChatSubject
import com.belrolio.cbeapp.viewmodels.ChatViewModel
import com.belrolio.cbeapp.viewmodels.MainViewModel
import com.belrolio.cbeapp.viewmodels.SettingsViewModel
import com.belrolio.cbeapp.viewmodels.SharedViewModelEvents
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import kotlinx.coroutines.launch

/**
 * The app's start. It reads what opened it: a links.example deep link, the timetable widget's
 * cbestudenthub://timetable with its selected_day, a PDF from another app, or a notification's
 * route. It starts the config and session calls and shows [AppRoot] in the app theme.
 */
class MainActivity : ComponentActivity() {

    /** The deep link the app was started with; cold start routes to it once the pass is checked. */
    private var coldStartTarget: NavKey? = null
    /** A deep link that arrived while the app was running. */
    private var deepLinkTarget by mutableStateOf<NavKey?>(null)
    /**
     * Set when another app opens a PDF here. Because it is Compose state, a new value reruns
     * AppRoot's PDF effect, and the ExternalPdfViewerRoute entry reads it.
     */
    private var externalPdfUri by mutableStateOf<Uri?>(null)
    /**
     * A notification's route name taken from EXTRA_ROUTE. AppRoot's onRouteHandled resets it to
     * null.
     */
    private var initialRoute by mutableStateOf<String?>(null)
    /** The day that the widget asks the timetable to show. */
    private var selectedDay by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Config is initialised before the lifecycle hooks below and AppRoot's fetchConfig call
        // into it.
        Config.init(this, appConfig(this))
        ThemeManager.init(this)
        AppConfigStore.prefetch()
        // Only the launching intent sets coldStartTarget. It is a plain field rather than state,
        // and AppRoot's start effect reads it once. readIntent may also set externalPdfUri,
        // initialRoute or selectedDay before the content is built.
        coldStartTarget = readIntent(intent)
        // The state fields are read inside this lambda, so when onNewIntent changes one of them,
        // AppRoot recomposes with the new value.
        setContent {
            AppTheme {
                AppRoot(
                    coldStartTarget = coldStartTarget,
                    deepLinkTarget = deepLinkTarget,
                    externalPdfUri = externalPdfUri,
                    initialRoute = initialRoute,
                    onRouteHandled = { initialRoute = null },
                    selectedDay = selectedDay,
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the activity's stored intent, so later getIntent calls see this one rather than
        // the launching intent.
        setIntent(intent)
        // A link from a new intent goes to deepLinkTarget, which AppRoot's deep link effect
        // watches. A null result keeps the previous target. Setting a key equal to the current one
        // does not change the state, so the effect does not run again for it.
        readIntent(intent)?.let { deepLinkTarget = it }
    }

    override fun onStart() {
        super.onStart()
        Config.onSessionStart()
        Config.onForeground()
    }

    override fun onStop() {
        // Background is reported before the superclass stop, in the reverse order of onStart.
        Config.onBackground()
        super.onStop()
    }

    override fun onDestroy() {
        // isFinishing is true only when the activity is really leaving, not when it is destroyed
        // for a configuration change, so the session is not ended on rotation.
        if (isFinishing) Config.onSessionEnd()
        super.onDestroy()
    }

    /** Keeps the external PDF and the notification route; returns the screen that the intent's link names. */
    private fun readIntent(intent: Intent): NavKey? {
        // This is read before the data check, so a notification intent that carries a route but no
        // data still records it. readIntent then returns null for that intent.
        intent.getStringExtra(EXTRA_ROUTE)?.let { initialRoute = it }
        // An intent with no data yields no target and leaves selectedDay and externalPdfUri at
        // their old values.
        val data = intent.data ?: return null
        return when {
            data.scheme == WIDGET_SCHEME && data.host == "timetable" -> {
                selectedDay = intent.getStringExtra("selected_day")
                TimetableRoute
            }
            // A PDF view is recognised by the intent's declared MIME type or, if none is given, by
            // asking the content resolver. The URI is kept and null is returned, so the PDF effect
            // opens it rather than the deep link path.
            intent.action == Intent.ACTION_VIEW &&
                (intent.type ?: contentResolver.getType(data)) == "application/pdf" -> {
                externalPdfUri = data
                null
            }
            else -> DeepLinkParser.parse(data)
        }
    }

    companion object {
        /** The extra that carries a notification's route name (see navigation/Routes.kt). */
        const val EXTRA_ROUTE = "route"
        /**
         * Compared with the incoming URI's scheme in readIntent.
         */
        private const val WIDGET_SCHEME = "cbestudenthub"
    }
}

/** The app's settings: the backend that every client talks to, and this build's version. */
fun appConfig(context: Context) = AppConfig(
    appId = "cbeapp",
    baseUrl = context.getString(R.string.backend_base_url),
    apiKey = context.getString(R.string.backend_api_key),
    hmacSecret = context.getString(R.string.backend_hmac_secret),
    appVersionName = "1.0.1",
    appVersionCode = 1,
    isDebug = false,
)

/** Clears the back stack, then shows [key]. */
fun goReset(rootBackStack: NavBackStack<NavKey>, key: NavKey) {
    // Clearing first leaves key as the only entry, so no earlier screen is reachable by Back.
    rootBackStack.clear()
    rootBackStack.add(key)
}

/**
 * Opens [key] for a signed-in user with a pass. Without a pass the paywall opens instead, and
 * without a user the sign-in screen.
 */
suspend fun goIfUnlocked(context: Context, rootBackStack: NavBackStack<NavKey>, key: NavKey) {
    // The checks run in order. With no user, the stack resets to sign-in and no pass lookup is
    // made. With a pass, key is pushed on the current stack, so Back still works. Any other user
    // has the stack replaced by the paywall. A new PaywallRepository is created on each call.
    when {
        Firebase.auth.currentUser == null -> goReset(rootBackStack, SignInRoute)
        PaywallRepository().hasPass(context) -> rootBackStack.add(key)
        else -> goReset(rootBackStack, PaywallRoute)
    }
}

/** The main shell's view model, one per signed-in user. */
@Composable
internal fun mainViewModel(): MainViewModel = viewModel(
    viewModelStoreOwner = LocalActivity.current as ComponentActivity,
    key = "main:${Firebase.auth.currentUser?.uid}",
)

/** The chat inbox's and the people directory's view model, one per signed-in user. */
@Composable
private fun chatViewModel(): ChatViewModel = viewModel(key = "chat:${Firebase.auth.currentUser?.uid}")

/**
 * Owns the root back stack and the app-wide view models, and routes incoming targets onto the
 * stack once coldStartDone is true. Each parameter feeds its own LaunchedEffect. For example, a
 * new deepLinkTarget reruns only the deep link effect, not the PDF or route effects.
 */
@Composable
fun AppRoot(
    coldStartTarget: NavKey?,
    deepLinkTarget: NavKey?,
    externalPdfUri: Uri?,
    initialRoute: String?,
    onRouteHandled: () -> Unit,
    selectedDay: String?,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // rememberNavBackStack restores a saved stack after recreation, so DecisionRoute, whose entry
    // is a spinner, is only the first run's starting point.
    val rootBackStack = rememberNavBackStack(DecisionRoute)
    // These four view models have no key, so they are reused across account changes within this
    // activity. notesViewModel gets its repository from the factory lambda when it is first
    // created.
    val signInViewModel: SignInViewModel = viewModel()
    val settingsViewModel: SettingsViewModel = viewModel()
    val notesViewModel: NotesViewModel = viewModel { NotesViewModel(DownloadsRepository(RetrofitClient.apiService)) }
    val detailsViewModel: DetailsViewModel = viewModel()
    // Kept as a State rather than delegated with by, because the State object itself is passed to
    // appRootSignInCheck.
    val signInState = signInViewModel.state.collectAsState()
    val notesState by notesViewModel.uiState.collectAsState()
    // rememberSaveable keeps coldStartDone true across recreation, so a rotated activity does not
    // repeat the start routing even though the Unit effect below runs again.
    var coldStartDone by rememberSaveable { mutableStateOf(false) }
    // The home feed index, saved across recreation and passed to MainScreen together with its
    // setter.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    var showUpdateDialog by remember { mutableStateOf(false) }
    // The grant result is ignored, and NotificationManager is refreshed whether the user allows or
    // denies.
    val notificationPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        NotificationManager.refresh(context)
    }

    // coldStartDone turns true only after coldStartRoute returns, and also when routing is
    // skipped. The flip is what releases the three effects keyed on it.
    LaunchedEffect(Unit) {
        if (!coldStartDone) coldStartRoute(coldStartTarget, context, rootBackStack)
        coldStartDone = true
    }
    LaunchedEffect(Unit) {
        // isUpdateRequired is read after fetchConfig, so the dialog flag reflects the fetched
        // config.
        Config.fetchConfig(context)
        showUpdateDialog = Config.isUpdateRequired()
    }
    // A session that exists at start is routed by coldStartRoute; this acts on a sign-in made here.
    LaunchedEffect(signInState.value.signInAndSyncSuccess) {
        // The effect acts only while sign-in is on top, so a success flag left from earlier does
        // not move a user who is already on another screen.
        if (rootBackStack.lastOrNull() == SignInRoute) appRootSignInCheck(context, signInState, rootBackStack)
    }
    // Keyed on both values, so a link that arrives before the start finishes is not lost. When
    // coldStartDone flips to true, the effect reruns with the waiting target.
    LaunchedEffect(deepLinkTarget, coldStartDone) {
        if (coldStartDone) handleDeepLink(deepLinkTarget, context, rootBackStack)
    }
    // Like the deep link effect, a route that arrives early waits for coldStartDone.
    // onRouteHandled is passed along so the route can be reset to null.
    LaunchedEffect(initialRoute, coldStartDone) {
        if (coldStartDone) handleInitialRoute(initialRoute, onRouteHandled, context, rootBackStack)
    }
    // A PDF that opened the app is acted on only after the start's routing, so that routing runs
    // before the viewer opens.
    LaunchedEffect(externalPdfUri, coldStartDone) {
        if (coldStartDone) openExternalPdf(externalPdfUri, context, rootBackStack)
    }
    // With a Unit key, the collector starts once per composition and is cancelled when AppRoot
    // leaves composition.
    LaunchedEffect(Unit) {
        collectSettingsEvents(settingsViewModel, signInViewModel, rootBackStack)
    }

    // Shared by most entries. On a stack with one entry it leaves the stack empty, which changes
    // entries and reruns the effect after the provider.
    val onNavigateUp: () -> Unit = { rootBackStack.removeLastOrNull() }
    // The saveable state decorator gives each entry its own saved state, so rememberSaveable
    // values in a screen survive while another screen covers it.
    val entries = rememberDecoratedNavEntries(
        backStack = rootBackStack,
        entryDecorators = listOf(rememberSaveableStateHolderNavEntryDecorator()),
        entryProvider = entryProvider(fallback = UnknownScreenFallback) {
            entry<DecisionRoute> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            }
            // onSignInSuccess does nothing here. Moving on after sign-in comes from the
            // signInAndSyncSuccess effect above.
            entry<SignInRoute> {
                SignInScreen(viewModel = signInViewModel, onSignInSuccess = {})
            }
            entry<OnboardingRoute> {
                // Home goes through the start's routing again, so the pass check decides.
                OnboardingScreen(
                    onNavigateUp = onNavigateUp,
                    onNavigateToHome = { scope.launch { coldStartRoute(null, context, rootBackStack) } },
                    viewModel = viewModel(key = "onboarding:${Firebase.auth.currentUser?.uid}"),
                )
            }
            // On unlock, the reset to MainRoute happens before the launched onboarding check, so
            // anything addOnboardingIfIncomplete adds lands above main. With no current user, only
            // the reset happens.
            entry<PaywallRoute> {
                // One view model per user, so an unlocked state never carries over to another account.
                PaywallScreen(
                    onUnlocked = {
                        goReset(rootBackStack, MainRoute)
                        Firebase.auth.currentUser?.let { user -> scope.launch { addOnboardingIfIncomplete(user.uid, rootBackStack) } }
                    },
                    viewModel = viewModel(key = "paywall:${Firebase.auth.currentUser?.uid}"),
                )
            }
            entry<SubscriptionRoute> {
                SubscriptionScreen(onNavigateUp = onNavigateUp)
            }
            // onNavigate pushes onto the root stack, and onResetTo replaces the whole stack
            // through goReset.
            entry<MainRoute> {
                MainScreen(
                    viewModel = mainViewModel(),
                    notesViewModel = notesViewModel,
                    detailsViewModel = detailsViewModel,
                    onNavigate = { rootBackStack.add(it) },
                    // No in-app review service here: the caller carries on at once.
                    onRequestReview = { onDone -> onDone() },
                    onUploadClick = { rootBackStack.add(UploadRoute) },
                    selectedTab = selectedTab,
                    onTabSelected = { selectedTab = it },
                    onAskNotificationPermission = {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // POST_NOTIFICATIONS is a runtime permission only from Android 13
                            // (TIRAMISU), so older versions make no request.
                            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }
                    },
                    onResetTo = { goReset(rootBackStack, it) },
                )
            }
            entry<DetailsRoute> {
                // Keyed on docId, so a stacked details entry for another document loads its own
                // id, and recomposition with the same id does not reload.
                LaunchedEffect(it.docId) { ensureNoteDocumentLoaded(notesViewModel, it.docId) }
                // Ask AI opens the tutor in a sheet over the details.
                var tutorSubject by remember { mutableStateOf<ChatSubject?>(null) }
                // detailsViewModel is the single AppRoot instance, shared by every stacked
                // DetailsRoute entry and by the menu screens. Related documents are pushed as new
                // entries, so Back walks back through them in order.
                DetailsScreen(
                    documentId = it.docId,
                    notesViewModel = notesViewModel,
                    onNavigateUp = onNavigateUp,
                    onDocumentClick = { id -> rootBackStack.add(DetailsRoute(id)) },
                    onOpenFile = { path -> rootBackStack.add(LocalPdfViewerRoute(path)) },
                    onAskAi = { document -> tutorSubject = ChatSubject(document.id, "document", document.title) },
                    viewModel = detailsViewModel,
                )
                // Drawn after DetailsScreen in the same entry, so the sheet sits above it.
                // tutorSubject uses remember, not rememberSaveable, so the sheet closes when the
                // activity is recreated.
                tutorSubject?.let { subject -> DocumentChatSheet(subject, onDismiss = { tutorSubject = null }) }
            }
            entry<FlashcardDetailsRoute> {
                FlashcardsDetailsScreen(documentId = it.docId, onNavigateUp = onNavigateUp)
            }
            entry<BookDetailsRoute> {
                BookDetailsScreen(
                    bookId = it.bookId,
                    notesViewModel = notesViewModel,
                    onNavigateUp = onNavigateUp,
                    onBookClick = { id -> rootBackStack.add(BookDetailsRoute(id)) },
                    onOpenFile = { path -> rootBackStack.add(LocalPdfViewerRoute(path)) },
                )
            }
            // The filter options are read from notesState, so this entry recomposes when
            // NotesViewModel changes them.
            entry<SearchRoute> {
                SearchScreen(
                    onNavigateUp = onNavigateUp,
                    onDocumentClick = { id -> rootBackStack.add(DetailsRoute(id)) },
                    onBookClick = { id -> rootBackStack.add(BookDetailsRoute(id)) },
                    availableDepartments = notesState.availableDepartments,
                    availableCourses = notesState.availableCourses,
                    availableYears = notesState.availableYears,
                )
            }
            entry<UploadRoute> {
                UploadScreen(onNavigateUp = onNavigateUp)
            }
            // Your own profile gets an empty SavedStateHandle, so it has no userId. The key uses
            // your uid.
            entry<ProfileRoute> {
                ProfileScreen(
                    viewModel = viewModel(key = "profile:${Firebase.auth.currentUser?.uid}") { ProfileViewModel(SavedStateHandle()) },
                    onNavigateUp = onNavigateUp,
                    onDocumentClick = { id -> rootBackStack.add(DetailsRoute(id)) },
                )
            }
            // Another user's profile passes userId in the handle and keys the view model by that
            // id. If that id equals your own uid, both routes share the key "profile:<uid>", and
            // the handle of whichever route created the instance first is the one kept.
            entry<UserProfileRoute> {
                ProfileScreen(
                    viewModel = viewModel(key = "profile:${it.userId}") { ProfileViewModel(SavedStateHandle(mapOf("userId" to it.userId))) },
                    onNavigateUp = onNavigateUp,
                    onDocumentClick = { id -> rootBackStack.add(DetailsRoute(id)) },
                )
            }
            entry<DashboardRoute> {
                DashboardScreen(
                    viewModel = viewModel(key = "dashboard:${Firebase.auth.currentUser?.uid}"),
                    onNavigateUp = onNavigateUp,
                    onDocumentClick = { id -> rootBackStack.add(DetailsRoute(id)) },
                )
            }
            // The same settingsViewModel is watched by collectSettingsEvents, so events this
            // screen raises reach the root effect.
            entry<SettingsRoute> {
                SettingsScreen(viewModel = settingsViewModel, onNavigateUp = onNavigateUp)
            }
            entry<SavedDocumentsRoute> {
                SavedDocumentsScreen(
                    onNavigateUp = onNavigateUp,
                    onDocumentClick = { id -> rootBackStack.add(DetailsRoute(id)) },
                    onBookClick = { id -> rootBackStack.add(BookDetailsRoute(id)) },
                    viewModel = viewModel(key = "saved:${Firebase.auth.currentUser?.uid}"),
                )
            }
            entry<DownloadsRoute> {
                DownloadsScreen(onNavigateUp = onNavigateUp, onOpenFile = { path -> rootBackStack.add(LocalPdfViewerRoute(path)) })
            }
            entry<LocalPdfViewerRoute> {
                LocalPdfViewerScreen(filePath = it.filePath, onNavigateUp = onNavigateUp)
            }
            entry<ExternalPdfViewerRoute> {
                // With no stored URI, this entry draws nothing.
                externalPdfUri?.let { uri -> ExternalPdfViewerScreen(pdfUri = uri, onNavigateUp = onNavigateUp) }
            }
            // selectedDay keeps the widget's last value until another widget intent replaces it.
            entry<TimetableRoute> {
                TimetableScreen(onNavigateUp = onNavigateUp, selectedDay = selectedDay)
            }
            entry<ChatRoute> {
                val mainViewModel = mainViewModel()
                // A Unit key clears the main badge once each time this entry enters composition.
                LaunchedEffect(Unit) { clearMainUnreadBadge(mainViewModel) }
                ChatScreen(
                    viewModel = chatViewModel(),
                    onNavigateUp = onNavigateUp,
                    onOpenThread = { id -> rootBackStack.add(ConversationRoute(id)) },
                    onNewChat = { rootBackStack.add(ChatPeersRoute) },
                    onOpenBroadcasts = { rootBackStack.add(BroadcastsRoute) },
                )
            }
            entry<ChatPeersRoute> {
                ChatPeersScreen(chatViewModel(), onNavigateUp, onOpenThread = { id -> rootBackStack.add(ConversationRoute(id)) })
            }
            entry<ConversationRoute> {
                // Keyed by thread id, so each conversation keeps its own view model. The inbox and
                // the peer list share chatViewModel.
                ConversationScreen(it.threadId, viewModel(key = "conversation:${it.threadId}"), onNavigateUp)
            }
            entry<BroadcastsRoute> {
                val mainViewModel = mainViewModel()
                LaunchedEffect(Unit) { clearMainUnreadBadge(mainViewModel) }
                // This scope belongs to the entry and shadows AppRoot's scope, so a refresh
                // launched from onRead is cancelled if the entry leaves composition.
                val scope = rememberCoroutineScope()
                BroadcastsScreen(
                    viewModel = viewModel(key = "broadcasts:${Firebase.auth.currentUser?.uid}"),
                    onNavigateUp = onNavigateUp,
                    onOpen = { key -> rootBackStack.add(key) },
                    // The badge is read again from the server, now without these broadcasts.
                    onRead = { scope.launch { SharedViewModelEvents.requestUnreadCountRefresh() } },
                )
            }
            entry<AiHistoryRoute> {
                AiHistoryScreen(
                    viewModel = viewModel(key = "ai_history:${Firebase.auth.currentUser?.uid}"),
                    onNavigateUp = onNavigateUp,
                    onOpenThread = { thread -> rootBackStack.add(AiThreadRoute(thread.itemId, thread.itemType)) },
                )
            }
            entry<AiThreadRoute> {
                AiThreadScreen(
                    viewModel = viewModel(key = "thread:${it.itemType}:${it.itemId}", factory = AiThreadViewModelFactory(it.itemId, it.itemType)),
                    onNavigateUp = onNavigateUp,
                    onDeleted = onNavigateUp,
                )
            }
            entry<ContentVaultDetailRoute> {
                ContentVaultDetailScreen(post = it.post, onNavigateUp = onNavigateUp)
            }
            entry<ScholarshipsRoute> {
                ScholarshipsScreen(onScholarshipClick = { id -> rootBackStack.add(ScholarshipDetailRoute(id)) }, onNavigateUp = onNavigateUp)
            }
            entry<ScholarshipDetailRoute> {
                ScholarshipDetailScreen(scholarshipId = it.scholarshipId, onNavigateUp = onNavigateUp)
            }
            entry<JobsInternshipsRoute> {
                JobsInternshipsScreen(onJobClick = { id -> rootBackStack.add(JobInternshipDetailRoute(id)) }, onNavigateUp = onNavigateUp)
            }
            entry<JobInternshipDetailRoute> {
                JobInternshipDetailScreen(jobId = it.jobId, onNavigateUp = onNavigateUp)
            }
            entry<MenuRoute> {
                MenuRouteScreen(
                    viewModel = mainViewModel(),
                    detailsViewModel = detailsViewModel,
                    onNavigate = { key -> rootBackStack.add(key) },
                    onNavigateUp = onNavigateUp,
                )
            }
            entry<DiscoverTabRoute> {
                DiscoverScreen(onPostClick = { post -> rootBackStack.add(ContentVaultDetailRoute(post)) })
            }
            // Home has no screen of its own at the root: reaching it replaces the whole stack with
            // MainRoute.
            entry<HomeTabRoute> {
                LaunchedEffect(Unit) { goReset(rootBackStack, MainRoute) }
            }
            entry<StudentHubTabRoute> {
                // Tab keys pushed onto the root stack get full-screen versions here. The hub and
                // the menu reuse MenuRouteScreen, and the hub sets studentHub.
                MenuRouteScreen(mainViewModel(), detailsViewModel, { key -> rootBackStack.add(key) }, onNavigateUp, studentHub = true)
            }
            entry<TimetableTabRoute> {
                PracticeScreen(onNavigateUp = onNavigateUp)
            }
            entry<MenuTabRoute> {
                MenuRouteScreen(mainViewModel(), detailsViewModel, { key -> rootBackStack.add(key) }, onNavigateUp)
            }
        },
    )
    // Reruns whenever the decorated entry list changes, including when Back has emptied the stack.
    LaunchedEffect(entries) { addMainIfEmpty(entries, rootBackStack) }
    // An empty stack waits for addMainIfEmpty: NavDisplay takes no empty list.
    if (entries.isNotEmpty()) NavDisplay(entries = entries, onBack = { rootBackStack.removeLastOrNull() })

    // Shown while downloadLimit is non-null. The OK button and an outside tap both run the same
    // dismiss action.
    notesState.downloadLimit?.let { limit ->
        val dismiss = dismissDownloadLimitAction(notesViewModel)
        AlertDialog(
            onDismissRequest = dismiss,
            confirmButton = { TextButton(onClick = dismiss) { Text(stringResource(R.string.btn_ok)) } },
            title = { Text(stringResource(R.string.title_download_limit_reached)) },
            text = { Text(stringResource(R.string.msg_download_limit_reached, limit.limit)) },
        )
    }
    // Drawn last, so it appears above the screens and the download dialog. Restart opens the store
    // page for this package, and only Later hides the dialog.
    UpdateDialog(
        showDialog = showUpdateDialog,
        onDismiss = { showUpdateDialog = false },
        onRestartClick = { openPlayStore(context, context.packageName) },
    )
}

/**
 * Holds no state of its own. Restart does not hide the dialog, so it stays until the caller sets
 * showDialog to false through onDismiss.
 */
@Composable
fun UpdateDialog(
  showDialog: Boolean,
  onDismiss: Function0<Unit>,
  onRestartClick: Function0<Unit>
) {
  // Visibility rests only on showDialog, so the caller must set it false.
  if (showDialog) {
    AlertDialog(
      // Tapping outside does not close the dialog; only the buttons do.
      onDismissRequest = { },
      confirmButton = {
        TextButton(onClick = onRestartClick) {
          Text("Restart")
        }
      },
      dismissButton = {
        TextButton(onClick = onDismiss) {
          Text("Later")
        }
      },
      title = { Text("Update ready") },
      text = { Text("A new version has been downloaded. Restart the app to finish the update.") },
    )
  }
}
