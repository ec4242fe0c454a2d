package com.calderex.beauty.camera;

public final class R$color {
  private R$color() {}
}
