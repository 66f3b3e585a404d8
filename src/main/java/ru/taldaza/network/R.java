package ru.taldaza.network;

public final class R {
  private R() {
  }
}
