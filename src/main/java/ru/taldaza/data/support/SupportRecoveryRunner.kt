/*
 * Builds a new swapper on each call and returns its recovery result unchanged. The stored stage
 * and the backup files on disk decide what is redone. No database instance is closed first.
 */
package ru.taldaza.data.support

import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.domain.DatabaseFileProvider
import ru.taldaza.domain.support.SupportModeStore
import ru.taldaza.domain.support.SupportRecoveryResult

/**
 * Завершает прерванный вход/выход режима поддержки.
 */
@Singleton
public class SupportRecoveryRunner @Inject constructor(
    private val databaseFileProvider: DatabaseFileProvider,
    private val modeStore: SupportModeStore
) {
    public fun recoverIfIncomplete(): SupportRecoveryResult =
        // Закрывающая лямбда по умолчанию пуста.
        SupportDbSwapper(databaseFileProvider, modeStore).recoverIfIncomplete()
}
