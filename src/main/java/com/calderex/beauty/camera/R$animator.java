package com.calderex.beauty.camera;

public final class R$animator {
  private R$animator() {}
}
