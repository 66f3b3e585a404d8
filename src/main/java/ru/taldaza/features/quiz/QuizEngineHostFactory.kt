/*
 * Captures a repository, ports and debug flag once, then returns a composable lambda that passes
 * each call's descriptor, entity, context, commit handle, close callback and modifier, plus those
 * captured values, to QuizEngineHost.
 */
package ru.taldaza.features.quiz

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.quiz.QuizRepository

object QuizEngineHostFactory {
    fun make(
        repository: QuizRepository,
        ports: QuizWebHostPorts = QuizWebHostPorts(),
        webContentsDebuggable: Boolean = false,
    ): @Composable (QuizDescriptor, QuizEntityRef, QuizContext, QuizCommitHandle, onClose: () -> Unit, Modifier) -> Unit =
        { descriptor, entityRef, context, commitHandle, onClose, modifier ->
            QuizEngineHost(repository, descriptor, entityRef, context, commitHandle, onClose, modifier, ports, webContentsDebuggable)
        }
}
