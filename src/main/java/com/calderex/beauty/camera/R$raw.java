package com.calderex.beauty.camera;

public final class R$raw {
  private R$raw() {}
}
