/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.garvivex.zmpapp;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.garvivex.zmpapp.permission.JPUSH_MESSAGE";
  }
}
