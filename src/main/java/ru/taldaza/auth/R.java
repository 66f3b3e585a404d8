package ru.taldaza.auth;

public final class R {
  private R() {
  }
}
