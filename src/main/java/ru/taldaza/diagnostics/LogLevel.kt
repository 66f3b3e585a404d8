package ru.taldaza.diagnostics

/** Уровни серьёзности событий журнала. */
enum class LogLevel(val label: String) {
    /**
     * The label is printed in brackets on own lines, for example [INFO].
     */
    INFO("INFO"),
    WARN("WARN"),
    ERROR("ERROR"),
}
