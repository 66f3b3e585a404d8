/*
 * The top-level phases RootViewModel moves between, starting at SPLASH.
 */
package ru.taldaza.features.main

enum class SessionState {
    SPLASH,
    LOGIN,
    MAIN,
}
