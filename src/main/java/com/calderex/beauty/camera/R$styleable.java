package com.calderex.beauty.camera;

public final class R$styleable {
  public static final int[] attrs = new int[] {
    2130903498, 
    2130903501, 
    2130903707
  };
  private R$styleable() {}
}
