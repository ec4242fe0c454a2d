package com.calderex.beauty.camera;

public final class R$layout {
  private R$layout() {}
}
