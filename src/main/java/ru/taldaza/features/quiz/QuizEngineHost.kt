package ru.taldaza.features.quiz

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.quiz.QuizRepository

/**
 * Quiz engine host.
 *
 * Takes a [QuizDescriptor] + a [QuizEntityRef] and renders the engine
 * WebView. The engine bundle is fetched from the [QuizRepository] and
 * unpacked to the cache directory before the WebView loads; this
 * composable owns that prep step (a [LaunchedEffect] fetch + unpack,
 * showing a spinner meanwhile, and an "unavailable" state if prep fails).
 */
@Composable
public fun QuizEngineHost(
    repository: QuizRepository,
    descriptor: QuizDescriptor,
    entityRef: QuizEntityRef,
    context: QuizContext,
    commitHandle: QuizCommitHandle,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    ports: QuizWebHostPorts = QuizWebHostPorts(),
    /**
     * Makes the engine WebView debuggable. Defaults false.
     */
    webContentsDebuggable: Boolean = false,
) {
    val androidContext = LocalContext.current
    // Scoped to this composition and handed to the WebView, so its work is cancelled when the host
    // leaves.
    val scope = rememberCoroutineScope()

    // Bundle prep: fetch the engine bundle + unpack.
    // The LaunchedEffect is keyed on the quiz id so navigating to a new
    // quiz re-preps. Loading while in progress; Failed if no bundle
    // could be prepared.
    val prepState = remember { mutableStateOf<QuizPrepState>(QuizPrepState.Loading) }
    LaunchedEffect(descriptor.quizId) {
        // Reset first: the remembered state outlives a key change, so without this the previous
        // quiz's Ready directory would stay on screen while the new bundle is prepared.
        prepState.value = QuizPrepState.Loading
        val cacheDir = androidContext.cacheDir
        val quizId = descriptor.quizId
        // Fetch and unpack run on the IO dispatcher. A null result covers both the missing-bundle
        // case and any thrown error.
        val dir = withContext(Dispatchers.IO) {
            try {
                val zip = repository.quizBundleData(quizId)
                if (zip == null) {
                    // The fetch found no bundle — a signal distinct from a
                    // thrown fetch or unpack error.
                    ports.breadcrumb("quiz.host.no_bundle", emptyMap())
                    return@withContext null
                }
                QuizBundleUnpacker.unpack(zip, cacheDir!!, quizId)
            } catch (e: Exception) {
                // Any exception from the fetch or the unpack lands here. The breadcrumb carries no
                // error details.
                ports.breadcrumb("quiz.host.unpack_failed", emptyMap())
                null
            }
        }
        // If the quiz id changes mid-prep, this effect is cancelled and withContext throws on
        // return, so a stale directory is never written here.
        prepState.value = if (dir != null) QuizPrepState.Ready(dir) else QuizPrepState.Failed
    }

    // The back button is drawn after the content Box, so it sits on top of the spinner or WebView.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            when (val state = prepState.value) {
                QuizPrepState.Loading -> CircularProgressIndicator()
                is QuizPrepState.Ready -> QuizEngineWebView(
                    webDir = state.webDir,
                    repository = repository,
                    descriptor = descriptor,
                    entityRef = entityRef,
                    context = context,
                    ports = ports,
                    scope = scope,
                    commitHandle = commitHandle,
                    webContentsDebuggable = webContentsDebuggable,
                )
                // Failed stays until the quiz id changes, because only the effect above writes
                // prepState.
                QuizPrepState.Failed -> Text(
                    text = "!",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.headlineLarge,
                )
            }
        }
        // Back control overlaid at the top-start corner; it invokes
        // [onClose] (test tag "activity_card.quiz.back").
        QuizHostBackButton(
            onClose = onClose,
            modifier = Modifier.align(Alignment.TopStart),
        )
    }
}

@Composable
private fun QuizHostBackButton(
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding comes before size and clip, so the 44dp circle is inset by 16dp. Clip precedes
    // background and clickable, keeping the tint and ripple circular.
    Box(
        modifier = modifier
            .padding(16.dp)
            .size(44.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.4f))
            .clickable(onClick = onClose)
            .testTag("activity_card.quiz.back"),
        contentAlignment = Alignment.Center,
    ) {
        // The auto-mirrored arrow flips in right-to-left layouts.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            contentDescription = stringResource(R.string.modal_button_close),
            tint = Color.White,
        )
    }
}
