package com.calderex.beauty.camera;

public final class R$bool {
  private R$bool() {}
}
