package com.calderex.beauty.camera;

public final class R$mipmap {
  private R$mipmap() {}
}
