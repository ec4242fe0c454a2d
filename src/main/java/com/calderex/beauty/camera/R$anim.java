package com.calderex.beauty.camera;

public final class R$anim {
  private R$anim() {}
}
