package com.bridavio.dcm.wechatnopos;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
