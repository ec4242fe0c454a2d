package com.calderex.beauty.camera;

public final class R$interpolator {
  private R$interpolator() {}
}
