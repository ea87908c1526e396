package com.orange.myorange.oke;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
