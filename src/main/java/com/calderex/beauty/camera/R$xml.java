package com.calderex.beauty.camera;

public final class R$xml {
  private R$xml() {}
}
