/*
 * Shows the app's startup splash while the database bootstrap runs. The Hilt-backed overload runs
 * `vm.bootstrap` once and keeps a Running-or-Error state. It passes that state to the stateless
 * overload, which draws either the logo with a progress line or `SplashErrorScreen`. On success it
 * calls `onSuccess` with the opened database and leaves the state at Running. On failure it stores
 * the error and wires the support-mode exit to the view model and the caller's restart callback.
 */
package ru.taldaza.features.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.DatabaseBootstrap
import ru.taldaza.features.splash.R
import ru.taldaza.uikit.components.ProgressLine
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Stateless контент splash. Используется в runtime ([SplashScreen] с
 * hiltViewModel).
 */
@Composable
fun SplashScreen(
    state: SplashBootstrapState,
    modifier: Modifier = Modifier,
    supportModeActive: Boolean = false,
    onSupportExit: (() -> Unit)? = null,
) {
    val palette = LocalWBPalette.current
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .background(palette.bgSurface)
                .testTag("splash.root"),
        contentAlignment = Alignment.Center,
    ) {
        // The support flag and exit callback are used only in the Error branch; the Running branch
        // ignores them.
        when (state) {
            SplashBootstrapState.Running -> SplashLoadingContent()
            is SplashBootstrapState.Error ->
                SplashErrorScreen(
                    error = state.error,
                    supportModeActive = supportModeActive,
                    onSupportExit = onSupportExit,
                )
        }
    }
}

@Composable
private fun SplashLoadingContent() {
    val palette = LocalWBPalette.current
    Column(
        modifier = Modifier.padding(WBSpacing.lg),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The logo is decorative, so `contentDescription` is null and accessibility services skip
        // it.
        Image(
            painter = painterResource(R.drawable.wb_logo),
            contentDescription = null,
            modifier = Modifier.size(60.dp),
        )
        Spacer(Modifier.height(WBSpacing.xxl))
        // Фиксированная ширина 360 dp, 14 dp между бренд-меткой
        // и progress-линией.
        Column(
            modifier = Modifier.width(360.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            // label стоит над progress слева, а не по центру
            // 360-dp контейнера.
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.splash_label_loading),
                modifier = Modifier.testTag("splash.brand_label"),
                color = palette.textSec,
                style = WBTypography.wbBody,
            )
            ProgressLine()
        }
    }
}

/**
 * This preview calls the private loading content directly, so it needs neither a state nor a view
 * model.
 */
@Preview(name = "splash/loading/light")
@Composable
fun PreviewLoadingContent() {
    SplashLoadingContent()
}

/**
 * Hilt-aware overload. Resolves the view model via `hiltViewModel()` and
 * runs the bootstrap pipeline once.
 */
@Composable
fun SplashScreen(
    onSuccess: (WhiteboxDatabase) -> Unit,
    onSupportRestart: () -> Unit = {},
    vm: SplashViewModel = hiltViewModel(),
) {
    // Remembered so the state survives recomposition. It starts at Running, which keeps the loader
    // visible until the bootstrap reports an error.
    val state =
        remember {
            mutableStateOf<SplashBootstrapState>(SplashBootstrapState.Running)
        }
    // Keyed on Unit, so recomposition does not restart the bootstrap. It runs only again if this
    // composable leaves composition and comes back.
    LaunchedEffect(Unit) {
        // Ok hands the database to `onSuccess` and leaves the state untouched. Err switches to
        // Error, which swaps the loader for the error screen on the next recomposition.
        when (val r = vm.bootstrap.run()) {
            is DatabaseBootstrap.Result.Ok -> onSuccess(r.db)
            is DatabaseBootstrap.Result.Err -> state.value = SplashBootstrapState.Error(r.error)
        }
    }
    // Read from the view model on each recomposition and forwarded unchanged to the stateless
    // overload.
    val supportActive = vm.supportModeActive
    // Leaves support mode on the view model before calling the caller's restart. The trailing Unit
    // gives the lambda the `() -> Unit` type the stateless overload expects.
    val onReset =
        {
            vm.exitSupportMode()
            onSupportRestart()
            Unit
        }
    SplashScreen(state = state.value, supportModeActive = supportActive, onSupportExit = onReset)
}
