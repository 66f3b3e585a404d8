/*
 * Hosts the app's single activity. It applies a stored locale before any resources load, blocks
 * screenshots and offers a crash report, then renders a Compose tree that switches between splash,
 * login and the main session based on RootViewModel's session state. The main session builds
 * composable host lambdas (presentation player, quiz engines, activity card, pharmacy card and
 * dynamics) and passes them into MainShell. It also keeps the shared state for the flow from
 * closing the presenter, to the postponed-activity prompt, to the postponed card overlay.
 * Top-level functions relaunch the process, host the pharmacy screens and parse checkpoint
 * timestamps.
 */
package ru.taldaza.app

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog as ComposeAlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import ru.taldaza.app.di.PresentationsSyncTrigger
import ru.taldaza.app.di.PresentationsWebHostFactory
import ru.taldaza.core.reporting.ErrorCategory
import ru.taldaza.core.reporting.SupportReportContext
import ru.taldaza.core.reporting.SupportReporterAction
import ru.taldaza.data.userprefs.SharedPreferencesUserPreferencesStore
import ru.taldaza.diagnostics.DiagnosticLoggerBootstrap
import ru.taldaza.domain.UserPreferencesStore
import ru.taldaza.domain.activity.PresentationActivityId
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.features.activitycard.ActivityCardMode
import ru.taldaza.features.activitycard.ActivityCardScreen
import ru.taldaza.features.activitycard.PostponedActivityCardOverlay
import ru.taldaza.features.activitycard.PostponedActivitySeed
import ru.taldaza.features.activitycard.activityCardQuizRepository
import ru.taldaza.features.activitycard.activityCardViewModelFactory
import ru.taldaza.features.calendar.CalendarCardOverlay
import ru.taldaza.features.calendar.CalendarScreen
import ru.taldaza.features.calendar.CalendarViewModel
import ru.taldaza.features.calendar.PlanningDropCoordinator
import ru.taldaza.features.calendar.PlanningPanelViewModel
import ru.taldaza.features.login.LoginScreen
import ru.taldaza.features.main.MainShell
import ru.taldaza.features.main.RootViewModel
import ru.taldaza.features.main.SessionState
import ru.taldaza.features.presentations.PresentationsScreen
import ru.taldaza.features.presentations.PresentationsScreenViewModelFactory
import ru.taldaza.features.quiz.QuizCommitHandle
import ru.taldaza.features.quiz.QuizEngineHostFactory
import ru.taldaza.features.splash.SplashScreen
import ru.taldaza.supportreport.ErrorScreenStrings
import ru.taldaza.supportreport.ThankYouScreenStrings
import ru.taldaza.uikit.theme.WBTheme
import androidx.activity.ComponentActivity
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Locale
import java.util.TimeZone
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsCheckpoint
import ru.taldaza.domain.pharmacycard.PharmacySaveContext
import ru.taldaza.features.activitycard.ActivityCardViewModel
import ru.taldaza.features.activitycard.PharmacyCardScreen
import ru.taldaza.features.activitycard.PharmacyCardViewModel
import ru.taldaza.features.activitycard.activityCardPharmacyReading
import ru.taldaza.features.activitycard.activityCardPharmacyWriting
import ru.taldaza.features.companies.PharmacyDynamicsScreen
import ru.taldaza.features.companies.PharmacyDynamicsViewModel
import ru.taldaza.features.companies.companyCardPharmacyDynamicsReading

/**
 * Hilt fills the lateinit fields during super.onCreate, so they can be used from onCreate's body
 * onward but not in attachBaseContext, which runs earlier.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    /**
     * Each create() call yields a separate presentations view model; every player host remembers
     * its own instance.
     */
    @Inject lateinit var presentationsScreenVMFactory: PresentationsScreenViewModelFactory
    @Inject lateinit var presentationsSyncTrigger: PresentationsSyncTrigger
    @Inject lateinit var presentationsWebHostFactory: PresentationsWebHostFactory
    @Inject lateinit var settingsProfileProvider: SettingsProfileProvider

    @Inject lateinit var supportReporterAction: SupportReporterAction

    /**
     * Observed inside setContent to drive the theme; the locale setting is instead read in
     * attachBaseContext before this field is injected.
     */
    @Inject lateinit var userPreferencesStore: UserPreferencesStore

    /**
     * Wraps the base context with the saved locale so every resource lookup in this activity uses
     * it. A null base or a missing or empty tag leaves the system configuration unchanged. Because
     * recreate() runs this method again, a newly saved tag takes effect after the
     * LocalActivityRecreate callback provided in onCreate is invoked.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase == null) {
            super.attachBaseContext(newBase)
            return
        }
        // Reads the same preferences file and key that SharedPreferencesUserPreferencesStore uses,
        // directly, because the injected store is not available yet.
        val raw = newBase.getSharedPreferences(SharedPreferencesUserPreferencesStore.PREFS_NAME, MODE_PRIVATE)
            .getString(SharedPreferencesUserPreferencesStore.KEY_LOCALE, null)
        if (raw.isNullOrEmpty()) {
            super.attachBaseContext(newBase)
            return
        }
        // forLanguageTag does not throw on an ill-formed tag; a tag such as "ru" yields the
        // Russian locale.
        val target = java.util.Locale.forLanguageTag(raw)
        // Works on a copy so the base context's configuration object is not mutated.
        val config = android.content.res.Configuration(newBase.resources.configuration)
        config.setLocale(target)
        // Also changes the JVM default, so code that formats with Locale.getDefault() matches the
        // UI language for the whole process.
        java.util.Locale.setDefault(target)
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    /**
     * Builds the UI once per activity instance; recreation for locale or configuration changes
     * runs all of this again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen API requires installation before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // Запрет скриншотов и записи экрана
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE,
        )

        // Предложение отправить отчёт, если при предыдущем запуске был обнаружен краш.
        maybeShowCrashRecoveryPrompt()
        // Everything below recomposes from two sources: the root session state and the user
        // preferences flow.
        setContent {
            // Scoped to this activity, so the session state survives recomposition and
            // configuration changes.
            val vm = hiltViewModel<RootViewModel>()
            val session by vm.sessionState.collectAsStateWithLifecycle()
            // Seeds the flow with the current snapshot so the first frame already uses the saved
            // theme instead of waiting for the first emission.
            val prefs by userPreferencesStore
                .observe()
                .collectAsState(initial = userPreferencesStore.currentSnapshot())
            val activity = this
            // The recreate lambda is remembered per activity so consumers receive a stable
            // callback rather than a new one on each recomposition.
            CompositionLocalProvider(
                ru.taldaza.uikit.locale.LocalActivityRecreate provides remember(activity) { { activity.recreate() } },
            ) {
                WBTheme(theme = prefs.theme) {
                    // testTagsAsResourceId: тэги мапятся в view-id, видимый UIAutomator.
                    val rootModifier = Modifier.semantics { testTagsAsResourceId = true }
                    Box(modifier = rootModifier, contentAlignment = Alignment.TopStart) {
                        // Exactly one full-screen branch is shown; moving to another state removes
                        // the previous branch and its remembered state from composition.
                        when (session) {
                            SessionState.SPLASH ->
                                SplashScreen(
                                    onSuccess = { vm.onSplashReady() },
                                    onSupportRestart = { activity.restartSupportMode() },
                                )
                            SessionState.LOGIN ->
                                LoginScreen(
                                    onLoginSuccess = vm::onLoginSuccess,
                                    supportReporterAction = supportReporterAction,
                                    // A fresh form each time the login is shown (a logout too); kept across recreation.
                                    vm = hiltViewModel(key = rememberSaveable { java.util.UUID.randomUUID().toString() }),
                                )
                            // Main tabs are shown only after RootViewModel reports MAIN, for
                            // example after onSplashReady or onLoginSuccess.
                            SessionState.MAIN ->
                                MainSession(vm)
                        }
                    }
                }
            }
        }
    }

    // Основная оболочка с вкладками после входа: собирает хосты вкладок, оверлеев и квизов для MainShell.
    @Composable
    private fun MainSession(vm: RootViewModel) {
        // Полноэкранный режим плеера презентаций
        var immersive by remember { mutableStateOf(false) }
        // Id текущего показа; после закрытия презентатора заменяется новым
        var sessionDemoId: String by remember { mutableStateOf(PresentationActivityId.makeShowId()) }
        // Id завершённого показа, по которому открыт запрос на отложенную активность; null — запроса нет
        var postponedPromptDemoId: String? by remember { mutableStateOf(null) }
        // Данные для карточки отложенной активности; null — оверлей закрыт
        var postponedSeed: PostponedActivitySeed? by remember { mutableStateOf(null) }
        // Статистика по брендам последнего показа (JSON)
        var brandStatJson: String? by remember { mutableStateOf(null) }
        // Общий координатор перетаскивания в режиме планирования; очищается при выходе из режима.
        val planningPanelCoordinator = hiltViewModel<PlanningDropCoordinator>(this@MainActivity)

        // Remembered so recomposition reuses one repository; the engine host below is keyed on it
        // and is rebuilt only if the repository instance changes.
        val quizRepository = remember { activityCardQuizRepository(this@MainActivity) }
        val quizEngineHost =
            remember(quizRepository) {
                QuizEngineHostFactory.make(quizRepository)
            }

        // Системная кнопка «Назад» закрывает квиз тем же путём, что и кнопка закрытия.
        val companyCardQuizHost: @Composable (QuizDescriptor, QuizEntityRef, QuizContext, () -> Unit, Modifier) -> Unit =
            remember(quizEngineHost) {
                { descriptor, entityRef, context, onClose, modifier ->
                    val quizCommitHandle = remember { QuizCommitHandle() }
                    // The scope is cancelled when the quiz leaves composition, which also cancels
                    // any commit it launched.
                    val commitScope = rememberCoroutineScope()
                    // Both the quiz's own close action and the system Back button go through this
                    // lambda, so each path runs the commit step before onClose.
                    val close: () -> Unit = { commitScope.launch { companyCardQuizCommitAndClose(quizCommitHandle, onClose) } }
                    // While the quiz is composed, this handler is registered after the shell's own
                    // handlers and therefore receives Back first.
                    BackHandler(enabled = true, onBack = close)
                    // The same handle is passed to the engine and used by close, which links what
                    // the engine records to what gets committed.
                    quizEngineHost(descriptor, entityRef, context, quizCommitHandle, close, modifier)
                }
            }
        // Not remembered, so a new lambda is created on each recomposition of MainSession; the
        // dynamics host itself keys its view model on companyId.
        val companyPharmacyDynamicsHost: @Composable (Long, String, () -> Unit, Modifier) -> Unit =
            { companyId, companyName, onClose, modifier ->
                CompanyPharmacyDynamicsHost(
                    this@MainActivity,
                    settingsProfileProvider,
                    companyId,
                    companyName,
                    onClose,
                    modifier,
                )
            }
        // Same wiring as the company card quiz host, but closing goes through
        // contactPreviewQuizCommitAndClose.
        val contactPreviewQuizHost: @Composable (QuizDescriptor, QuizEntityRef, QuizContext, () -> Unit, Modifier) -> Unit =
            remember(quizEngineHost) {
                { descriptor, entityRef, context, onClose, modifier ->
                    val quizCommitHandle = remember { QuizCommitHandle() }
                    val commitScope = rememberCoroutineScope()
                    val close: () -> Unit = { commitScope.launch { contactPreviewQuizCommitAndClose(quizCommitHandle, onClose) } }
                    BackHandler(enabled = true, onBack = close)
                    quizEngineHost(descriptor, entityRef, context, quizCommitHandle, close, modifier)
                }
            }
        // Builds an edit-mode activity card for a given id, with its own quiz engine and its own
        // presentation and pharmacy hosts. The three onClose arguments route every exit of the
        // card to the same caller callback.
        val activityCardHost: @Composable (Long, () -> Unit) -> Unit =
            { activityId, onClose ->
                val cardFactory = remember { activityCardViewModelFactory(this@MainActivity) }
                val cardViewModel = remember(activityId) { cardFactory.create(ActivityCardMode.Edit(activityId), null) }
                val cardQuizRepository = remember { activityCardQuizRepository(this@MainActivity) }
                val cardQuizEngineHost =
                    remember(cardQuizRepository) {
                        // This card gets its own repository and engine host instead of sharing
                        // MainSession's.
                        QuizEngineHostFactory.make(cardQuizRepository)
                    }
                ActivityCardScreen(
                    cardViewModel,
                    onClose,
                    onClose,
                    onClose,
                    Modifier,
                    { demoId, onBrandStat, onClosePresentation ->
                        ActivityPresentationPlayerHost(demoId, onBrandStat, onClosePresentation)
                    },
                    cardQuizEngineHost,
                    { aid, cid, st, ro, close, mod ->
                        ActivityPharmacyCardHost(
                            this@MainActivity,
                            settingsProfileProvider,
                            aid,
                            cid,
                            st,
                            ro,
                            close,
                            mod,
                        )
                    },
                )
            }

        // Resolved during composition so the strings follow the locale applied in
        // attachBaseContext.
        val errorScreenStrings =
            ErrorScreenStrings(
                stringResource(R.string.error_screen_title),
                stringResource(R.string.error_screen_optional_description),
                stringResource(R.string.error_screen_send_button),
                stringResource(R.string.error_screen_dismiss_button),
            )
        val thankYouScreenStrings =
            ThankYouScreenStrings(
                stringResource(R.string.thank_you_screen_title),
                stringResource(R.string.thank_you_screen_message),
                stringResource(R.string.thank_you_screen_dismiss_button),
                stringResource(R.string.thank_you_screen_report_id),
            )

        // Arguments are positional, so their order must match MainShell's parameter list: logout,
        // strings, the presentations tab, the calendar tab, the planning-visibility callback, the
        // overlays, the immersive flag, the hosts, and the support restart.
        MainShell(
            Modifier,
            { vm.onLogout() },
            errorScreenStrings,
            thankYouScreenStrings,
            {
                // Each show gets a fresh id. Closing the presenter rotates the id and, if the
                // profile allows it, opens the postponed-activity prompt for the show that just
                // ended.
                PresentationsTabContent(
                    sessionDemoId = sessionDemoId,
                    onPresenterClosed = {
                        val closedDemoId = sessionDemoId
                        sessionDemoId = PresentationActivityId.makeShowId()
                        // Запрос на отложенную активность — только если он включён в профиле настроек
                        if (settingsProfileProvider.profile.activity.card.presentation.askConnectStats) {
                            // The value captured before rotation is used, so the prompt refers to
                            // the finished show rather than to the new id.
                            postponedPromptDemoId = closedDemoId
                        }
                    },
                    onShowStarted = { brandStatJson = null },
                    onBrandStat = { json -> brandStatJson = json },
                    onImmersiveChange = { immersive = it },
                )
            },
            { CalendarTabContent() },
            { visible -> if (!visible) planningPanelCoordinator.clear() },
            { CalendarCardOverlayContent() },
            {
                // The postponed overlay uses its own repository and engine host, remembered across
                // recompositions.
                val overlayQuizRepository = remember { activityCardQuizRepository(this@MainActivity) }
                val overlayQuizEngineHost =
                    remember(overlayQuizRepository) {
                        QuizEngineHostFactory.make(overlayQuizRepository)
                    }
                // A null seed keeps the overlay closed; its dismiss callback resets the seed to
                // null.
                PostponedActivityCardOverlay(
                    postponedSeed,
                    { postponedSeed = null },
                    { demoId, onBrandStat, onClose ->
                        ActivityPresentationPlayerHost(demoId, onBrandStat, onClose)
                    },
                    overlayQuizEngineHost,
                )
            },
            immersive,
            companyCardQuizHost,
            companyPharmacyDynamicsHost,
            contactPreviewQuizHost,
            activityCardHost,
            { this@MainActivity.restartSupportMode() },
        )

        // Copied into a local value because a delegated var cannot be smart-cast; the dialog
        // callbacks also keep this exact id even if the state changes later.
        val promptDemoId = postponedPromptDemoId
        // The dialog is shown only while a prompt id is set. Dismissing or pressing Cancel just
        // clears it, while OK also opens the overlay.
        if (promptDemoId != null) {
            // Confirming seeds the postponed card with the finished show's id and the latest brand
            // statistics. brandStatJson is reset when a show starts, so statistics from an earlier
            // show are not carried over.
            ComposeAlertDialog(
                onDismissRequest = { postponedPromptDemoId = null },
                confirmButton = {
                    TextButton(
                        onClick = {
                            postponedPromptDemoId = null
                            postponedSeed = PostponedActivitySeed(promptDemoId, brandStatJson)
                        },
                        modifier = Modifier.testTag("presentations_screen.postponed_prompt_confirm"),
                    ) { Text("OK") }
                },
                modifier = Modifier.testTag("presentations_screen.postponed_prompt"),
                dismissButton = {
                    TextButton(onClick = { postponedPromptDemoId = null }) { Text("Cancel") }
                },
                title = { Text("Postponed activity") },
                text = { Text("Fill in the activity card for this presentation?") },
            )
        }
    }

    /**
     * Uses the activity as the view-model store owner, so these are the same instances the
     * calendar overlay uses. The PlanningDropCoordinator is also the same one MainSession clears
     * when planning mode is hidden.
     */
    @Composable
    private fun CalendarTabContent() {
        val calendarViewModel = hiltViewModel<CalendarViewModel>(this@MainActivity)
        val planningPanelVm = hiltViewModel<PlanningPanelViewModel>(this@MainActivity)
        val planningCoordinator = hiltViewModel<PlanningDropCoordinator>(this@MainActivity)
        CalendarScreen(
            vm = calendarViewModel,
            provider = settingsProfileProvider,
            planningPanelVm = planningPanelVm,
            planningDropCoordinator = planningCoordinator,
        )
    }

    // Оверлей карточки активности поверх календаря: плеер презентаций, квизы и карточка аптеки.
    @Composable
    private fun CalendarCardOverlayContent() {
        // The same activity-scoped instance as in CalendarTabContent, so the overlay reflects the
        // card selected in the calendar tab.
        val calendarViewModel = hiltViewModel<CalendarViewModel>(this@MainActivity)
        val quizRepository = remember { activityCardQuizRepository(this@MainActivity) }
        val quizEngineHost =
            remember(quizRepository) {
                QuizEngineHostFactory.make(quizRepository)
            }
        // The overlay receives the player, quiz and pharmacy hosts as lambdas, so it never
        // constructs them itself.
        CalendarCardOverlay(
            calendarViewModel,
            settingsProfileProvider,
            { demoId, onBrandStat, onClose ->
                ActivityPresentationPlayerHost(demoId, onBrandStat, onClose)
            },
            quizEngineHost,
            { aid, cid, st, ro, close, mod ->
                ActivityPharmacyCardHost(
                    this@MainActivity,
                    settingsProfileProvider,
                    aid,
                    cid,
                    st,
                    ro,
                    close,
                    mod,
                )
            },
        )
    }

    /**
     * Shows the presentations screen as an embedded player for an activity card, with a close
     * control drawn above it. The demo id and brand-stat callback from the card replace those in
     * the web host context. A null demoId is passed through unchanged.
     */
    @Composable
    private fun ActivityPresentationPlayerHost(
        demoId: String?,
        onBrandStat: (String) -> Unit,
        onClose: () -> Unit,
    ) {
        // A separate presentations view model per player instance, kept across recompositions.
        val host = remember { presentationsScreenVMFactory.create() }
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The close control is drawn after this screen in the same Box, so it sits above the
            // presentation.
            PresentationsScreen(
                viewModel = host,
                presentationsSyncTrigger = { presentationsSyncTrigger.invoke() },
                webHostContent = { ctx ->
                    presentationsWebHostFactory.invoke(
                        ctx.copy(
                            demoId = demoId,
                            onBrandStat = onBrandStat,
                        ),
                    )
                },
            )
            // Кнопка закрытия плеера поверх презентации
            Text(
                text = "\u2039",
                color = Color.White,
                fontSize = 24.sp,
                modifier =
                    Modifier
                        .align(Alignment.TopStart)
                        .padding(16.dp)
                        .clip(CircleShape)
                        .background(Color(0x66000000))
                        .clickable(onClick = onClose)
                        .padding(horizontal = 14.dp, vertical = 6.dp)
                        .testTag("activity_card.presentations.player_close"),
            )
        }
    }

    /**
     * Connects the presentations tab to MainSession's state by wrapping two web host callbacks and
     * overriding the demo id and brand-stat sink. On start, onShowStarted runs before the original
     * handler, so old statistics are cleared first. On close, the original handler runs before
     * onPresenterClosed, which then rotates the show id and may raise the prompt.
     */
    @Composable
    private fun PresentationsTabContent(
        sessionDemoId: String,
        onPresenterClosed: () -> Unit,
        onShowStarted: () -> Unit = {},
        onBrandStat: (String) -> Unit = {},
        onImmersiveChange: (Boolean) -> Unit = {},
    ) {
        // Remembered without a key, so the view model survives sessionDemoId changes; only the web
        // host context picks up the new id.
        val host = remember { presentationsScreenVMFactory.create() }
        PresentationsScreen(
            viewModel = host,
            presentationsSyncTrigger = { presentationsSyncTrigger.invoke() },
            webHostContent = { ctx ->
                presentationsWebHostFactory.invoke(
                    ctx.copy(
                        onPresentationStart = { id, name ->
                            onShowStarted()
                            ctx.onPresentationStart(id, name)
                        },
                        onClosePresenter = {
                            ctx.onClosePresenter()
                            onPresenterClosed()
                        },
                        demoId = sessionDemoId,
                        onBrandStat = onBrandStat,
                    ),
                )
            },
            onImmersiveChange = onImmersiveChange,
        )
    }

    /**
     * Если [DiagnosticLoggerBootstrap] при инициализации обнаружил сигнал краша предыдущего
     * запуска, показывает AlertDialog, из которого пользователь одним тапом открывает отправку
     * отчёта. Сигнал сбрасывается, чтобы диалог показался один раз.
     */
    private fun maybeShowCrashRecoveryPrompt() {
        // The signal is process-wide state that DiagnosticLoggerBootstrap sets; no signal means no
        // dialog.
        val signal = DiagnosticLoggerBootstrap.detectedCrashSignal
        if (signal == null) return

        // A platform dialog outside Compose; choosing Send asks supportReporterAction to open a
        // report tagged as crash recovery with the internal category.
        AlertDialog
            .Builder(this)
            .setTitle(getString(R.string.auto_prompt_title))
            .setMessage(getString(R.string.auto_prompt_message))
            .setPositiveButton(R.string.auto_prompt_send_button) { _, _ ->
                supportReporterAction.openReport(
                    SupportReportContext.CRASH_RECOVERY,
                    ErrorCategory.INTERNAL,
                )
            }.setNegativeButton(R.string.auto_prompt_dismiss_button, null)
            .show()
        // show() does not wait for the user, so the signal is cleared right away. A later recreate
        // in the same process will therefore not ask again, whichever button is chosen.
        DiagnosticLoggerBootstrap.detectedCrashSignal = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    private fun invokeDebugIntentBootstrap(intent: Intent) {
        try {
            val cls = Class.forName("ru.taldaza.app.debug.DebugIntentBootstrap")
            val instance = cls.getField("INSTANCE").get(null)
            cls
                .getMethod("handle", Activity::class.java, Intent::class.java)
                .invoke(instance, this, intent)
        } catch (e: Throwable) {
            // Бутстрап не найден или завершился ошибкой — игнорируем.
        }
    }
}

// Relaunches the app from its launcher entry in a fresh task and kills the current process.
private fun ComponentActivity.restartSupportMode() {
    // NEW_TASK together with CLEAR_TASK starts the launcher activity as the root of a new task and
    // removes the current task's activities.
    val intent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
    startActivity(intent)
    // Ending the process means the relaunch starts a fresh process, resetting static state such as
    // the crash signal and the splash flow.
    Runtime.getRuntime().exit(0)
}

/**
 * Hosts one pharmacy card for an activity, in either editable or read-only mode. Data readers and
 * writers are remembered without a key. The view model is keyed on activityId, companyId and
 * isReadOnly, so a change in startTime or in the profile values alone keeps the existing model,
 * with the values captured when it was created.
 */
@Composable
private fun ActivityPharmacyCardHost(
    context: Context,
    provider: SettingsProfileProvider,
    activityId: Long,
    companyId: Long,
    startTime: LocalDateTime,
    isReadOnly: Boolean,
    onClose: () -> Unit,
    modifier: Modifier,
) {
    val reading = remember { activityCardPharmacyReading(context) }
    val writing = remember { activityCardPharmacyWriting(context) }
    // Read on every recomposition, but only consumed when the view model is created below.
    val pharmacyProfile = provider.profile.pharmacyCard
    val viewModel = remember(activityId, companyId, isReadOnly) {
        // The save context carries the start time as the string produced by
        // ActivityCardViewModel.format, together with the activity and company ids.
        PharmacyCardViewModel(
            reading,
            writing,
            PharmacySaveContext(
                activityId,
                companyId,
                ActivityCardViewModel.format(startTime),
            ),
            pharmacyProfile.contract.config,
            pharmacyProfile.products.skuList,
            pharmacyProfile.fields.order.required,
            isReadOnly,
        )
    }
    PharmacyCardScreen(viewModel, onClose, modifier)
}

/**
 * Shows a company's pharmacy dynamics; selecting a checkpoint opens a read-only pharmacy card for
 * that checkpoint's activity on top of the list. A new dynamics view model is created only when
 * companyId changes.
 */
@Composable
private fun CompanyPharmacyDynamicsHost(
    context: Context,
    provider: SettingsProfileProvider,
    companyId: Long,
    companyName: String,
    onClose: () -> Unit,
    modifier: Modifier,
) {
    // The readers and the SKU list feed the view model; the SKU list comes from the current
    // settings profile.
    val reading = remember { companyCardPharmacyDynamicsReading(context) }
    val skuList = provider.profile.pharmacyCard.products.skuList
    val viewModel = remember(companyId) {
        PharmacyDynamicsViewModel(
            reading,
            companyId,
            companyName,
            skuList,
        )
    }
    // Holds the checkpoint whose card is open; null means only the dynamics list is shown.
    var createCheckpoint by remember { mutableStateOf<PharmacyDynamicsCheckpoint?>(null) }
    // Back first closes an opened checkpoint card, otherwise leaves the screen.
    BackHandler(enabled = true) {
        if (createCheckpoint != null) createCheckpoint = null else onClose()
    }
    // Children are drawn in order, so the checkpoint card covers the dynamics screen while it is
    // open.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        PharmacyDynamicsScreen(
            viewModel,
            { checkpoint -> createCheckpoint = checkpoint },
            onClose,
        )
        // The checkpoint card is always read-only; closing it only clears the selection and stays
        // on the dynamics screen.
        createCheckpoint?.let { checkpoint ->
            ActivityPharmacyCardHost(
                context = context,
                provider = provider,
                activityId = checkpoint.activityID,
                companyId = companyId,
                startTime = parsePharmacyDynamicsStartTime(checkpoint.activityStartTime),
                isReadOnly = true,
                onClose = { createCheckpoint = null },
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

// Parses a UTC "yyyyMMddHHmmss" timestamp; falls back to the current time when it can't be read.
private fun parsePharmacyDynamicsStartTime(raw: String): LocalDateTime =
    runCatching {
        // A new formatter is built per call. With UTC as its zone and conversion back at the UTC
        // offset, the result's wall-clock fields equal the digits in the string.
        val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // The formatter is lenient by default, so out-of-range fields roll over (month 13 becomes
        // January of the next year). Text it cannot parse makes parse throw, which runCatching
        // turns into the current local time.
        formatter.parse(raw)?.toInstant()?.atZone(ZoneOffset.UTC)?.toLocalDateTime() ?: LocalDateTime.now()
    }.getOrElse { LocalDateTime.now() }
