package com.prirolia.BecommeImmortal.resources;

public final class R {

  private R() { }

  public static final class style {
    private style() { }

    public final static int BaseUnityTheme = 0x7f0c00a3;
    public final static int UnityThemeSelector = 0x7f0c0116;
    public final static int UnityThemeSelector_Translucent = 0x7f0c0117;
  }
  
  public static final class string {
    private string() {}
    public final static int app_name = 0x7f0b0028;
  }

}
