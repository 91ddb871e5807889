/*
 * Holds the app's custom broadcast permission name as a string constant.
 */
package com.prirolia.BecommeImmortal;

public final class Manifest { 
  public static final class permission {
    public static final String KW_SDK_BROADCAST="com.prirolia.BecommeImmortal.permission.KW_SDK_BROADCAST";
  }
}
