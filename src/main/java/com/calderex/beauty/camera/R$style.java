package com.calderex.beauty.camera;

public final class R$style {
  private R$style() {}
}
