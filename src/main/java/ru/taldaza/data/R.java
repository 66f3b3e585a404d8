package ru.taldaza.data;

public final class R {
  private R() {
  }
}
