/*
 * Renders the sign-in screen in two layers. A stateless LoginScreen draws whatever LoginUiState it
 * is given and forwards user input through callbacks. A wrapper LoginScreen obtains LoginViewModel
 * from Hilt, feeds its state into the stateless one, and turns the view model's navigation events
 * into onLoginSuccess. The screen holds no state of its own: errorMessageKey alone decides what
 * appears under the submit button, and isLoading alone decides whether the overlay is shown and
 * the inputs are disabled.
 */
package ru.taldaza.features.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.taldaza.core.reporting.ErrorCategory
import ru.taldaza.core.reporting.SupportReportContext
import ru.taldaza.core.reporting.SupportReporterAction
import ru.taldaza.uikit.components.Field
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

private val loginButtonLabel: @Composable (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
    Text(
        stringResource(R.string.login_button_submit),
        style = WBTypography.wbBodyLg
    )
}


/**
 * Данные-driven composable экрана авторизации. Принимает чистый [LoginUiState] +
 * колбэки — без Hilt/ViewModel.
 *
 * Карточка 440dp с радиусом 16 и рамкой: логотип, заголовок, подзаголовок, два
 * поля ([Field]), кнопка входа и под ней либо блок ошибки, либо подсказка. Во
 * время загрузки поверх карточки показывается полупрозрачный overlay со
 * спиннером. Без контрола «показать пароль» — пароль всегда маскирован.
 */
@Composable
fun LoginScreen(
    state: LoginUiState,
    onLoginChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onReportClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    // The Box fills the screen and centres its children, so the fixed-width card sits in the
    // middle and the overlay, declared after it, covers both the card and the page.
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .background(palette.bgPage)
                .testTag("screen.login"),
        contentAlignment = Alignment.Center,
    ) {
        LoginCard(
            state = state,
            onLoginChange = onLoginChange,
            onPasswordChange = onPasswordChange,
            onSubmit = onSubmit,
            onReportClick = onReportClick,
        )
        // Because it is declared after the card, the overlay is drawn on top of it, and it is
        // present only while isLoading is true.
        if (state.isLoading) LoadingOverlay()
    }
}

/**
 * Wiring entry point: the view model defaults to hiltViewModel, but a caller can pass its own
 * instance.
 */
@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    supportReporterAction: SupportReporterAction,
    vm: LoginViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // updates made in the background appear when the screen returns.
    val state by vm.uiState.collectAsStateWithLifecycle()
    // Keyed on vm, the collector starts once per view model instance and is cancelled when this
    // composable leaves composition.
    LaunchedEffect(vm) {
        vm.navigateToShell.collect { onLoginSuccess() }
    }
    // The report callback always passes USER_INITIATED and NETWORK, whatever error key is
    // currently shown.
    LoginScreen(
        state = state,
        onLoginChange = vm::onLoginChange,
        onPasswordChange = vm::onPasswordChange,
        onSubmit = vm::submit,
        onReportClick =
            {
                supportReporterAction.openReport(
                    SupportReportContext.USER_INITIATED,
                    ErrorCategory.NETWORK,
                )
            },
    )
}

/**
 * Every vertical gap comes from an explicit Spacer below, which is why spacedBy is zero.
 */
@Composable
private fun LoginCard(
    state: LoginUiState,
    onLoginChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onReportClick: () -> Unit,
) {
    val palette = LocalWBPalette.current
    // clip comes before background so the surface colour is cut to the 16dp corners, and the
    // border reuses the same shape so the outline follows the clipped edge.
    Column(
        modifier =
            Modifier
                .width(440.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(palette.bgSurface)
                .border(1.dp, palette.border, RoundedCornerShape(16.dp))
                .padding(start = 40.dp, top = 40.dp, end = 40.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier =
                Modifier
                    .size(32.dp),
            contentAlignment = Alignment.Center,
        ) {
            // With contentDescription null, accessibility services treat the logo as decorative.
            Image(
                painter = painterResource(R.drawable.wb_logo),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
            )
        }
        Spacer(modifier = Modifier.height(28.dp))
        Text(
            text = stringResource(R.string.login_title),
            style = WBTypography.wbDisplay,
            color = palette.text,
        )
        Spacer(modifier = Modifier.height(WBSpacing.xs))
        Text(
            text = stringResource(R.string.login_subtitle),
            style = WBTypography.wbBody,
            color = palette.textSec,
        )
        Spacer(modifier = Modifier.height(28.dp))
        // enabled follows !isLoading, so input is locked while a request is in flight; the field
        // shows state.login, so typed text appears only once the state holder writes it back.
        Field(
            label = stringResource(R.string.login_field_username_label),
            value = state.login,
            onValueChange = onLoginChange,
            placeholder = stringResource(R.string.login_field_username_placeholder),
            enabled = !state.isLoading,
            modifier = Modifier.testTag("login.field.username"),
        )
        Spacer(modifier = Modifier.height(WBSpacing.md))
        // isSecure is passed as true unconditionally, so the password is always masked.
        Field(
            label = stringResource(R.string.login_field_password_label),
            value = state.password,
            onValueChange = onPasswordChange,
            placeholder = stringResource(R.string.login_field_password_placeholder),
            isSecure = true,
            enabled = !state.isLoading,
            modifier = Modifier.testTag("login.field.password"),
        )
        Spacer(modifier = Modifier.height(WBSpacing.lg))
        // Blank fields do not disable the button; with the view model wiring, submit itself
        // ignores a blank login or empty password. The 23dp corner radius is half the 46dp height,
        // which gives fully rounded ends, and the disabled colours keep white text on the accent
        // at 60% alpha.
        Button(
            onClick = onSubmit,
            enabled = !state.isLoading,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .testTag("login.button.submit"),
            shape = RoundedCornerShape(23.dp),
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = palette.accent,
                    contentColor = Color.White,
                    disabledContainerColor = palette.accent.copy(alpha = 0.6f),
                    disabledContentColor = Color.White,
                ),
        ) {
            Text(text = "Войти  →", style = WBTypography.wbTitle)
        }
        Spacer(modifier = Modifier.height(12.dp))
        // The local val gives a non-null String after the check; the if/else puts either the error
        // block or the hint in this slot, never both.
        val errorKey = state.errorMessageKey
        if (errorKey != null) {
            ErrorBlock(messageKey = errorKey, onReportClick = onReportClick)
        } else {
            Text(
                text = stringResource(R.string.login_hint),
                style = WBTypography.wbCaption,
                color = palette.textMuted,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Shows the localized message for messageKey above a text button that invokes onReportClick; the
 * key is resolved through errorMessageResId.
 */
@Composable
private fun ErrorBlock(
    messageKey: String,
    onReportClick: () -> Unit,
) {
    val palette = LocalWBPalette.current
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // For example, "auth.error.timeout" resolves to R.string.auth_error_timeout, while an
        // unrecognised key such as "auth.error.other" falls to the else branch and shows the
        // server-error string.
        Text(
            text = stringResource(errorMessageResId(messageKey)),
            style = WBTypography.wbBody,
            color = palette.danger,
            textAlign = TextAlign.Center,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .testTag("login.error_text"),
        )
        Spacer(modifier = Modifier.height(WBSpacing.sm))
        // The test tags on the message and the button let UI tests find them without depending on
        // localized text.
        TextButton(
            onClick = onReportClick,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .testTag("login.report_button"),
        ) {
            Text(
                text = stringResource(R.string.auth_error_report_button),
                style = WBTypography.wbBody,
                color = palette.accent,
            )
        }
    }
}

/**
 * A full-screen scrim of 25% black with a centred panel holding a spinner and a loading caption;
 * the card stays visible beneath it.
 */
@Composable
private fun LoadingOverlay() {
    val palette = LocalWBPalette.current
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.25f))
                .testTag("login.loading_overlay"),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier =
                Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(palette.bgSurface)
                    .padding(WBSpacing.xl),
            verticalArrangement = Arrangement.spacedBy(WBSpacing.md),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // No progress value is given, so the indeterminate spinner animates until the overlay
            // is removed.
            CircularProgressIndicator(
                color = palette.accent,
                modifier = Modifier.testTag("login.spinner"),
            )
            Text(
                text = stringResource(R.string.auth_loading),
                style = WBTypography.wbBody,
                color = palette.text,
            )
        }
    }
}

/** Неизвестные ключи показываются как ошибка сервера. */
private fun errorMessageResId(dottedKey: String): Int =
    when (dottedKey) {
        "auth.error.no_network" -> R.string.auth_error_no_network
        "auth.error.timeout" -> R.string.auth_error_timeout
        "auth.error.server_error" -> R.string.auth_error_server_error
        "auth.error.wrong_credentials" -> R.string.auth_error_wrong_credentials
        "auth.error.identity_locked" -> ru.taldaza.app.R.string.auth_error_identity_locked
        else -> R.string.auth_error_server_error
    }
