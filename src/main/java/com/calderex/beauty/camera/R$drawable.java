package com.calderex.beauty.camera;

public final class R$drawable {
  private R$drawable() {}
}
