package com.calderex.beauty.camera;

public final class R$plurals {
  private R$plurals() {}
}
