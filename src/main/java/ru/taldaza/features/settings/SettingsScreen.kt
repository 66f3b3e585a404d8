/*
 * Renders the settings screen in two layers: a stateful entry point reads the view model's state,
 * logs screen entry and turns view-model actions into callbacks, and a stateless overload lays out
 * the cards from that state and those callbacks alone. Data flows down as a SettingsUiState plus
 * sync values that the caller passes in, and taps flow back up through lambdas that end in
 * view-model calls. The reset overlay and the logout dialog both read isResetting, so the same
 * flag dims the screen and marks the dialog as processing. A login-to-initials helper supplies the
 * text for the profile avatar.
 */
package ru.taldaza.features.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.collections.immutable.persistentListOf
import ru.taldaza.core.reporting.NoopSupportReporterAction
import ru.taldaza.core.reporting.SupportReporterAction
import ru.taldaza.diagnostics.resolveDiagnosticLogger
import ru.taldaza.domain.AppTheme
import ru.taldaza.supportreport.SupportReportSettingsRow
import ru.taldaza.uikit.components.InitialsAvatar
import ru.taldaza.uikit.components.SegmentedOption
import ru.taldaza.uikit.components.SegmentedSelector
import ru.taldaza.uikit.components.SetCard
import ru.taldaza.uikit.components.SetMeta
import ru.taldaza.uikit.components.SetRow
import ru.taldaza.uikit.locale.LocalActivityRecreate
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography
import ru.taldaza.uikit.theme.localWBPalette

/**
 * Stateful-обёртка над [SettingsViewModel].
 */
@Composable
fun SettingsScreen(
    vm: SettingsViewModel,
    onResetCompleted: () -> Unit,
    supportReporterAction: SupportReporterAction,
    lastSyncDate: Long? = null,
    lastSyncFailed: Boolean = false,
    onOpenSyncScreen: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The context is read during composition so that the effect below can resolve the diagnostic
    // logger from it.
    val context = LocalContext.current
    // With a Unit key the effect runs once each time this screen enters composition, not on every
    // recomposition, so screen.enter is logged once per visit.
    LaunchedEffect(Unit) {
        resolveDiagnosticLogger(context)
            .info("screen.enter", "Screen", mapOf("screen" to "settings"))
    }
    // The delegated state always reads the latest emitted value, and collection pauses while the
    // lifecycle is below STARTED.
    val state by vm.state.collectAsStateWithLifecycle()
    // onSetLocale below computes changed before it calls vm.setLocale, so the comparison uses the
    // locale the screen currently shows. For example, tapping the already selected "ru" still
    // calls setLocale but does not recreate the activity.
    val recreateActivity = LocalActivityRecreate.current
    // Активити пересоздаётся только при реальной смене локали.
    val onSetLocale: (String?) -> Unit = { locale ->
        val changed = locale != state.locale
        vm.setLocale(locale)
        if (changed) recreateActivity()
    }
    // The stateless overload's onConfirmExit takes no arguments, so this lambda captures
    // onResetCompleted and hands it to the view model, which runs the reset.
    val onConfirmExit: () -> Unit = {
        vm.confirmLogoutAndReset(onResetCompleted)
    }
    // Delegates to the stateless overload. Method references are bound to this vm instance, and
    // the sync values pass through unchanged.
    SettingsScreen(
        state = state,
        onSetTheme = vm::setTheme,
        onSetLocale = onSetLocale,
        onTapLogout = vm::tapLogout,
        onCancelLogout = vm::cancelLogout,
        onConfirmStep1 = vm::confirmStep1,
        onConfirmExit = onConfirmExit,
        modifier = modifier,
        supportReporterAction = supportReporterAction,
        lastSyncDate = lastSyncDate,
        lastSyncFailed = lastSyncFailed,
        onOpenSyncScreen = onOpenSyncScreen,
        onVersionTap = vm::onVersionTap,
    )
}

/**
 * Чистая presentation-реализация Settings — карточки
 * Profile / Application / Data / About / Support / Session на `bgPage`,
 * полноэкранный overlay [CircularProgressIndicator], пока идёт сброс,
 * и диалог выхода.
 *
 * Pure UI: всё состояние передаётся параметрами; для preview нужен только
 * state.
 */
@Composable
fun SettingsScreen(
    state: SettingsUiState,
    onSetTheme: (AppTheme) -> Unit,
    onSetLocale: (String?) -> Unit,
    onTapLogout: () -> Unit,
    onCancelLogout: () -> Unit,
    onConfirmStep1: () -> Unit,
    onConfirmExit: () -> Unit,
    supportReporterAction: SupportReporterAction = NoopSupportReporterAction,
    lastSyncDate: Long? = null,
    lastSyncFailed: Boolean = false,
    onOpenSyncScreen: () -> Unit = {},
    onVersionTap: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val palette = localWBPalette.current
    // Children of this Box stack in declaration order, so the reset overlay and the dialog that
    // follow the Column are drawn above the cards.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(palette.bgPage)
            .testTag("settings_screen.root"),
        contentAlignment = Alignment.TopStart,
    ) {
        // widthIn caps the content at 840dp on wide screens. Because padding comes after
        // verticalScroll, it sits inside the scrolled content and scrolls with the cards.
        Column(
            modifier = Modifier
                .widthIn(max = 840.dp)
                .verticalScroll(rememberScrollState())
                .padding(
                    horizontal = WBSpacing.xl,
                    vertical = WBSpacing.lg,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.app_tab_settings),
                modifier = Modifier.testTag("settings_screen.title"),
                color = palette.text,
                style = WBTypography.wbHeadingLg,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.settings_subtitle),
                modifier = Modifier.testTag("settings_screen.subtitle"),
                color = palette.textSec,
                style = WBTypography.wbBodySm,
            )

            // The cards below appear in a fixed order, and each one reads only the slice of state
            // or callbacks it is given.
            Spacer(Modifier.height(20.dp))

            ProfileCard(
                state = state,
            )
            ApplicationCard(
                state = state,
                onSetTheme = onSetTheme,
                onSetLocale = onSetLocale,
            )
            // The sync values come from this function's parameters rather than from
            // SettingsUiState, so the caller must supply them.
            DataCard(
                lastSyncDate = lastSyncDate,
                lastSyncFailed = lastSyncFailed,
                onOpenSyncScreen = onOpenSyncScreen,
            )
            AboutCard(
                marketingVersion = state.marketingVersion,
                onVersionTap = onVersionTap,
            )
            SupportCard(
                supportReporterAction = supportReporterAction,
            )
            SessionCard(
                onTapLogout = onTapLogout,
            )
        }

        // The overlay exists only while isResetting is true, and it covers the whole Box with a
        // 32%-alpha black scrim.
        if (state.isResetting) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.32f))
                    .testTag("settings_logout.resetting_overlay"),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = palette.accent)
            }
        }

        // LogoutDialog is called on every composition, and what it shows depends on the logoutStep
        // it receives. isProcessing mirrors the same isResetting flag that drives the overlay.
        LogoutDialog(
            step = state.logoutStep,
            onCancel = onCancelLogout,
            onConfirmStep1 = onConfirmStep1,
            onConfirmExit = onConfirmExit,
            isProcessing = state.isResetting,
        )
    }
}

// ── Profile card — avatar 48dp + имя + email ─────────────────────────────

@Composable
private fun ProfileCard(
    state: SettingsUiState,
) {
    val palette = localWBPalette.current
    SetCard(
        title = stringResource(R.string.settings_card_profile_title),
        modifier = Modifier.testTag("settings_profile_card.title"),
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = 14.dp,
                vertical = 12.dp,
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Initials are recomputed from the login on each recomposition of this card; a null
            // login yields "?".
            InitialsAvatar(
                initials = makeInitialsFromLogin(state.login),
                modifier = Modifier.testTag("settings_profile_card.avatar"),
                size = 48.dp,
            )
            Spacer(Modifier.width(14.dp))
            Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
                // A null login falls back to the placeholder name, while a non-null login is shown
                // exactly as stored.
                val name = state.login ?: stringResource(R.string.settings_profile_name_placeholder)
                Text(
                    text = name,
                    modifier = Modifier.testTag("settings_profile_card.name_label"),
                    color = palette.text,
                    style = WBTypography.wbBody,
                )
                // The email line always shows a placeholder resource, and no field of the state is
                // read for it.
                Text(
                    text = stringResource(R.string.settings_profile_email_placeholder),
                    modifier = Modifier.testTag("settings_profile_card.email_label"),
                    color = palette.textSec,
                    style = WBTypography.wbCaption,
                )
            }
        }
    }
}

// ── Application card — locale selector + theme selector ──────────────────

@Composable
private fun ApplicationCard(
    state: SettingsUiState,
    onSetTheme: (AppTheme) -> Unit,
    onSetLocale: (String?) -> Unit,
) {
    SetCard(
        title = stringResource(R.string.settings_card_application_title),
        modifier = Modifier.testTag("settings_application_card.title"),
    ) {
        // The option values are "ru", "en" and null, and null stands for following the system.
        // selection is matched against these values, so a state.locale outside them matches none
        // of the options. The explicit String? type argument lets the null option share a type
        // with the other two.
        SetRow(
            title = stringResource(R.string.settings_application_locale_label),
            modifier = Modifier.testTag("settings_application_card.locale_row"),
            meta = {
                SegmentedSelector(
                    options = persistentListOf(
                        SegmentedOption<String?>("ru", stringResource(R.string.settings_locale_segment_ru)),
                        SegmentedOption<String?>("en", stringResource(R.string.settings_locale_segment_en)),
                        SegmentedOption<String?>(null, stringResource(R.string.settings_locale_segment_system)),
                    ),
                    selection = state.locale,
                    onSelect = onSetLocale,
                )
            },
        )
        // Selection compares state.theme against the three AppTheme values listed, and a tap
        // passes the chosen enum straight to onSetTheme.
        SetRow(
            title = stringResource(R.string.settings_application_theme_label),
            modifier = Modifier.testTag("settings_application_card.theme_row"),
            last = true,
            meta = {
                SegmentedSelector(
                    options = persistentListOf(
                        SegmentedOption(AppTheme.LIGHT, stringResource(R.string.settings_theme_segment_light)),
                        SegmentedOption(AppTheme.DARK, stringResource(R.string.settings_theme_segment_dark)),
                        SegmentedOption(AppTheme.SYSTEM, stringResource(R.string.settings_theme_segment_system)),
                    ),
                    selection = state.theme,
                    onSelect = onSetTheme,
                )
            },
        )
    }
}

// ── Data card — ряд синхронизации ────────────────────────────────────────

@Composable
private fun DataCard(
    lastSyncDate: Long?,
    lastSyncFailed: Boolean,
    onOpenSyncScreen: () -> Unit,
) {
    SetCard(
        title = stringResource(R.string.settings_card_data_title),
        modifier = Modifier.testTag("settings_data_card.title"),
    ) {
        SetRow(
            title = stringResource(R.string.sync_screen_title),
            modifier = Modifier.testTag("settings_data_card.sync_row"),
            last = true,
            onClick = onOpenSyncScreen,
            meta = {
                val meta = when {
                    lastSyncFailed -> stringResource(R.string.settings_sync_meta_error)
                    lastSyncDate != null -> formatLastSync(lastSyncDate)
                    else -> "—"
                }
                SetMeta(
                    value = meta,
                    modifier = Modifier.testTag("settings_data_card.sync_row_meta"),
                    showChevron = true,
                    danger = lastSyncFailed,
                )
            },
        )
    }
}

/**
 * The function is composable because it reads LocalConfiguration and uses remember.
 */
@Composable
private fun formatLastSync(lastSyncDate: Long): String {
    // Only the first locale in the configuration's list sets the date format.
    val locale = LocalConfiguration.current.locales[0]
    // The string is rebuilt only when the locale or the timestamp changes. The system zone is read
    // inside the remember block, so a zone change alone keeps the cached text. For example, 0L is
    // formatted as the epoch instant in the device zone, in SHORT style.
    return remember(locale, lastSyncDate) {
        DateTimeFormatter
            .ofLocalizedDateTime(FormatStyle.SHORT)
            .withLocale(locale)
            .format(
                Instant.ofEpochMilli(lastSyncDate)
                    .atZone(ZoneId.systemDefault()),
            )
    }
}

// ── About card — версия приложения ───────────────────────────────────────

@Composable
private fun AboutCard(
    marketingVersion: String,
    onVersionTap: () -> Unit = {},
) {
    SetCard(
        title = stringResource(R.string.settings_card_about_title),
        modifier = Modifier.testTag("settings_about_card.title"),
    ) {
        // The whole version row is clickable and forwards taps to onVersionTap, which in the
        // stateful overload is vm::onVersionTap.
        SetRow(
            title = stringResource(R.string.settings_about_version_label),
            modifier = Modifier.testTag("settings_about_card.version_row"),
            last = true,
            onClick = onVersionTap,
            meta = {
                SetMeta(
                    value = marketingVersion,
                    modifier = Modifier.testTag("settings_about_card.version_value"),
                    monospaced = true,
                )
            },
        )
    }
}

// ── Support card — ряд отчёта в поддержку ────────────────────────────────

@Composable
private fun SupportCard(
    supportReporterAction: SupportReporterAction,
) {
    SetCard(
        title = stringResource(R.string.settings_card_support_title),
    ) {
        // The row's behaviour is delegated to the given action. The preview-friendly default in
        // the stateless overload is NoopSupportReporterAction.
        SupportReportSettingsRow(
            action = supportReporterAction,
            title = stringResource(R.string.settings_support_title),
            description = stringResource(R.string.settings_support_description),
        )
    }
}

// ── Session card — destructive-ряд выхода ────────────────────────────────

@Composable
private fun SessionCard(
    onTapLogout: () -> Unit,
) {
    SetCard(
        title = stringResource(R.string.settings_card_session_title),
        modifier = Modifier.testTag("settings_session_card.title"),
    ) {
        // A tap here only calls onTapLogout. The stateful overload maps this to vm.tapLogout, and
        // the confirmation steps then run through logoutStep and LogoutDialog.
        SetRow(
            title = stringResource(R.string.settings_session_logout_label),
            modifier = Modifier.testTag("settings_session_card.logout_row"),
            destructive = true,
            last = true,
            onClick = onTapLogout,
        )
    }
}

// ── Helper: инициалы из логина ───────────────────────────────────────────

/**
 * Логин → инициалы для [InitialsAvatar]. Токенизация по пробельным
 * символам и разделителям `.`, `_`, `@`, `-`:
 *  - `null` или пустая строка → `"?"`;
 *  - ≥ 2 токена → первые буквы двух первых токенов в верхнем регистре;
 *  - иначе → первые две буквы обрезанной строки в верхнем регистре.
 *
 * Пример: `"ivan.petrov"` → `"IP"`, `"ivan"` → `"IV"`, `""` → `"?"`,
 * `null` → `"?"`, `"a.b.c"` → `"AB"`.
 */
fun makeInitialsFromLogin(login: String?): String {
    // isNullOrBlank covers null, empty and whitespace-only logins, and it smart-casts login to
    // non-null for the rest of the function.
    if (login.isNullOrBlank()) return "?"
    // The regex splits on runs of whitespace, dots, underscores, @ and hyphens. The filter drops
    // empty pieces that a leading or trailing separator would produce.
    val tokens = login.split(Regex("[\\s._@-]+")).filter { it.isNotBlank() }
    return when {
        // With two or more tokens only the first two count. For example, "ivan.petrov@mail" gives
        // ivan, petrov and mail, which become "IP". Each token is non-blank, so first() always has
        // a character.
        tokens.size >= 2 -> buildString {
            append(tokens[0].first().uppercaseChar())
            append(tokens[1].first().uppercaseChar())
        }
        else -> login.trim().take(2).uppercase()
    }
}
