package ru.taldaza.features.presentations

import android.app.Activity
import android.view.Window
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * Presentations root screen. Picks up [PresentationsDisplayMode] from the
 * view model and dispatches to either a placeholder card or the WebView
 * host provided by the app via [webHost].
 */
@Composable
fun PresentationsScreen(
    viewModel: PresentationsScreenViewModel,
    presentationsSyncTrigger: () -> Unit = {},
    frozenBar: Boolean = false,
    webHostContent: @Composable ((PresentationWebHostContext) -> Unit)? = null,
    // Notified whenever the presentation toggles into / out of immersive
    // (fullscreen) mode.
    onImmersiveChange: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val mode by viewModel.displayMode.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()

    // Keyed on vm: a new view model stops the old one before starting. The scope is cancelled when
    // this screen leaves composition, so work started in it ends with the screen.
    DisposableEffect(viewModel) {
        viewModel.start(scope)
        onDispose { viewModel.stop() }
    }

    // The stateless overload takes the mode directly, so it can be driven without a view model.
    PresentationsScreen(
        mode = mode,
        onSyncRequested = presentationsSyncTrigger,
        frozenBar = frozenBar,
        webHost = webHostContent,
        onImmersiveChange = onImmersiveChange,
        modifier = modifier,
    )
}

@Composable
fun PresentationsScreen(
    mode: PresentationsDisplayMode,
    onSyncRequested: () -> Unit = {},
    frozenBar: Boolean = false,
    webHost: @Composable ((PresentationWebHostContext) -> Unit)? = null,
    onImmersiveChange: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(palette.bgPage)
            .testTag("presentations_screen.root"),
    ) {
        when (mode) {
            is PresentationsDisplayMode.Placeholder -> {
                PresentationsPlaceholder(
                    status = mode.status,
                    onSyncRequested = onSyncRequested,
                    frozenBar = frozenBar,
                )
            }
            is PresentationsDisplayMode.Web -> {
                WebContent(
                    indexUrl = mode.indexUrl,
                    webHost = webHost,
                    onImmersiveChange = onImmersiveChange,
                )
            }
        }
    }
}

@Composable
private fun WebContent(
    indexUrl: String,
    webHost: @Composable ((PresentationWebHostContext) -> Unit)?,
    onImmersiveChange: (Boolean) -> Unit = {},
) {
    val palette = LocalWBPalette.current
    // Remembered without a key, so the state survives indexUrl changes but resets when the mode
    // switches away from Web and back.
    val state = remember { PresentationImmersiveState() }
    val snapshot by state.snapshot.collectAsStateWithLifecycle()

    // Drive the system-bar visibility from the immersive state.
    ImmersiveSystemBars(active = snapshot.isImmersive)

    // Notify the host whenever the immersive flag changes.
    LaunchedEffect(snapshot.isImmersive) {
        // Also runs on first composition, so the host gets an initial false even before any
        // fullscreen request.
        onImmersiveChange(snapshot.isImmersive)
    }

    // Always report "not immersive" on dispose, so navigating away
    // mid-fullscreen doesn't leave the host in fullscreen.
    DisposableEffect(Unit) {
        onDispose { onImmersiveChange(false) }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        if (webHost != null) {
            // The host owns the WebView. It gets the URL, the reload token
            // and the enter / exit fullscreen callbacks; the arguments of
            // the enter callback are ignored here.
            val reloadToken = snapshot.reloadToken
            // Remember the callbacks so the context stays stable across
            // recompositions.
            val onEnter = remember(state) { { _: Long, _: String -> state.enter() } }
            val onExit = remember(state) { { state.exit() } }
            webHost(
                PresentationWebHostContext(
                    indexUrl = indexUrl,
                    reloadToken = reloadToken,
                    onPresentationStart = onEnter,
                    onClosePresenter = onExit,
                ),
            )
        } else {
            // Fallback: no host provided by the app — render a flat
            // placeholder.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(palette.bgPage)
                    .testTag("presentations_screen.webview"),
            )
        }

        // Floating close button, visible only while immersive mode is
        // active. Calls `exit()` to leave immersive mode.
        if (snapshot.isImmersive) {
            FloatingCloseButton(onClick = { state.exit() })
        }
    }
}

/**
 * Compact circular close button overlaid on top of the full-screen
 * WebView. The tap target is larger than the visible 20-dp icon.
 */
@Composable
private fun FloatingCloseButton(onClick: () -> Unit) {
    val palette = LocalWBPalette.current
    val closeLabel = stringResource(R.string.modal_button_close)
    Box(
        modifier = Modifier
            .padding(16.dp)
            .size(44.dp)
            .background(palette.bgOverlay, CircleShape)
            .clickable(onClick = onClick)
            .testTag("presentations_screen.close_button")
            .semantics { contentDescription = closeLabel },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.White,
        )
    }
}

/**
 * Hides the system bars while [active] is true and shows them again
 * otherwise and on dispose.
 */
@Composable
private fun ImmersiveSystemBars(active: Boolean) {
    val view = LocalView.current
    DisposableEffect(view, active) {
        // If the view's context is not an Activity, for example a ContextWrapper, the controller
        // is null and the bars are left as they are.
        val window: Window? = (view.context as? Activity)?.window
        val controller = window?.let { WindowInsetsControllerCompat(it, view) }
        if (controller != null) {
            if (active) {
                // A swipe from the edge shows the bars temporarily without ending immersive mode;
                // they hide again on their own.
                controller.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(WindowInsetsCompat.Type.systemBars())
            } else {
                controller.show(WindowInsetsCompat.Type.systemBars())
            }
        }
        // Keyed on active, so each flip first disposes the previous effect (showing the bars)
        // before the new branch runs; leaving composition also restores the bars.
        onDispose { controller?.show(WindowInsetsCompat.Type.systemBars()) }
    }
}
