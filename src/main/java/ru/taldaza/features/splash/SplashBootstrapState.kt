package ru.taldaza.features.splash

import ru.taldaza.data.database.DatabaseError

/** Internal state of the splash bootstrap sequence. */
sealed interface SplashBootstrapState {
    data object Running : SplashBootstrapState
    /**
     * Carries the failure that decides the error screen's title and subtitle.
     */
    data class Error(val error: DatabaseError) : SplashBootstrapState
}
