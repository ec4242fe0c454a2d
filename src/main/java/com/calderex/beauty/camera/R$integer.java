package com.calderex.beauty.camera;

public final class R$integer {
  private R$integer() {}
}
