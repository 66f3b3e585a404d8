package ru.taldaza.presentations;

public final class R {
  private R() {
  }
}
