package com.calderex.beauty.camera;

public final class R$attr {
  private R$attr() {}
}
