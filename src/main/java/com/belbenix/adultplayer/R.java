package com.belbenix.adultplayer;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f050002;

    public static int purple_200 = 0x7f050010;

    public static int purple_500 = 0x7f050011;

    public static int purple_700 = 0x7f050012;

    public static int teal_200 = 0x7f050014;

    public static int teal_700 = 0x7f050015;

    public static int white = 0x7f050018;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background = 0x7f070059;

    public static int ic_launcher_foreground = 0x7f07005a;

    public static int virtual_pad_button = 0x7f0700b4;

    private drawable() {}
  }

  public static final class id {
    public static int btn_a = 0x7f090033;

    public static int btn_b = 0x7f090034;

    public static int btn_down = 0x7f090035;

    public static int btn_l = 0x7f090036;

    public static int btn_left = 0x7f090037;

    public static int btn_r = 0x7f090038;

    public static int btn_right = 0x7f090039;

    public static int btn_select = 0x7f09003a;

    public static int btn_start = 0x7f09003b;

    public static int btn_up = 0x7f09003c;

    public static int btn_x = 0x7f09003d;

    public static int btn_y = 0x7f09003e;

    public static int retro_surface = 0x7f0900a2;

    public static int virtual_pad = 0x7f0900d0;

    private id() {}
  }

  public static final class layout {
    public static int activity_retro_emulator = 0x7f0b0000;

    private layout() {}
  }

  public static final class mipmap {
    public static int banner = 0x7f0c0000;

    public static int ic_launcher = 0x7f0c0001;

    public static int ic_launcher_round = 0x7f0c0002;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f0e0003;

    private string() {}
  }

  public static final class style {
    public static int Theme_AdultPlayer = 0x7f0f002e;

    public static int VirtualPadButton = 0x7f0f002f;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f110000;

    public static int data_extraction_rules = 0x7f110001;

    public static int network_security_config = 0x7f110002;

    private xml() {}
  }
}
