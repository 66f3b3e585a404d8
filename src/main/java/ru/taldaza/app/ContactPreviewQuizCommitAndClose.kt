package ru.taldaza.app

import ru.taldaza.features.quiz.QuizCommitHandle

/**
 * Сценарий нажатия «Закрыть» в квизе превью контакта: фиксируем то, что
 * пользователь успел применить в превью, и только после этого отдаём управление
 * вызывающей стороне.
 */
internal suspend fun contactPreviewQuizCommitAndClose(
    commitHandle: QuizCommitHandle,
    onClose: () -> Unit,
) {
    // If commit throws, onClose is never called and the preview stays open.
    commitHandle.commit()
    onClose()
}
