package ru.taldaza.core;

public final class R {
  private R() {
  }
}
