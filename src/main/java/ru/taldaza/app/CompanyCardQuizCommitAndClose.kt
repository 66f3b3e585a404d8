package ru.taldaza.app

import ru.taldaza.features.quiz.QuizCommitHandle

/**
 * Сценарий нажатия «Закрыть» в квизе карточки компании: фиксируем то, что
 * пользователь успел применить в квизе, и только после этого отдаём управление
 * вызывающей стороне.
 */
internal suspend fun companyCardQuizCommitAndClose(
    commitHandle: QuizCommitHandle,
    onClose: () -> Unit,
) {
    // If commit throws, onClose is never called and the quiz stays open.
    commitHandle.commit()
    onClose()
}
