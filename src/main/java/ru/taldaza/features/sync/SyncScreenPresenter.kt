/*
 * Keeps one Compose-observable flag for whether the overlay shows; present and dismiss set it, and
 * readers recompose on change.
 */
package ru.taldaza.features.sync

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Holds whether the sync screen overlay is presented.
 */
public class SyncScreenPresenter {

    public var isPresented: Boolean by mutableStateOf(false)

    public fun present() {
        isPresented = true
    }

    public fun dismiss() {
        isPresented = false
    }
}
