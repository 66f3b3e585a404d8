package ru.taldaza.diagnostics;

public final class R {
    private R() {
    }
}
