/*
 * Declares the permission name strings the app uses for normal-level and signature-level access
 * checks.
 */
package com.bridavio.dcm.wechatnopos;

/** 应用程序权限常量类 */
public final class Manifest {
  public static final class permission {
    /** 一般应用程序权限 */
    public static final String normal="com.bridavio.dcm.permission.normal";
    /** 签名权限 */
    public static final String signature="com.bridavio.dcm.permission.signature";
  }
}
