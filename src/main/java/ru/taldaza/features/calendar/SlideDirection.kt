package ru.taldaza.features.calendar

/**
 * The direction of the week-transition slide animation; [NONE] means no slide
 * plays.
 */
public enum class SlideDirection { FORWARD, BACKWARD, NONE }
