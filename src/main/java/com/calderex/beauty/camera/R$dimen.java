package com.calderex.beauty.camera;

public final class R$dimen {
  private R$dimen() {}
}
