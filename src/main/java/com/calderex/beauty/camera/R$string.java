package com.calderex.beauty.camera;

public final class R$string {
  private R$string() {}
}
