package com.zenbetra.afraagpstracker;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 2131034145;

    public static int ic_launcher_background = 2131034177;

    public static int purple_200 = 2131034200;

    public static int purple_500 = 2131034201;

    public static int purple_700 = 2131034202;

    public static int teal_200 = 2131034215;

    public static int teal_700 = 2131034216;

    public static int white = 2131034221;
  }

  public static final class dimen {
    private dimen() {}

    public static int splash_screen_icon_size = 2131099760;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_car = 2131165304;

    public static int ic_history = 2131165307;

    public static int ic_launcher_background = 2131165308;

    public static int ic_launcher_foreground = 2131165309;

    public static int ic_layers = 2131165310;

    public static int ic_location_searching = 2131165311;

    public static int ic_pause = 2131165315;

    public static int ic_play = 2131165316;

    public static int ic_settings_remote = 2131165318;

    public static int ic_skip_next = 2131165319;

    public static int ic_skip_previous = 2131165320;

    public static int ic_speed = 2131165321;

    public static int ic_support = 2131165322;

    public static int logo_transparent = 2131165329;

    public static int splash_screen = 2131165346;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131492864;

    public static int ic_launcher_foreground = 2131492865;

    public static int ic_launcher_round = 2131492866;
  }

  public static final class raw {
    private raw() {}

    public static int neshan = 2131558401;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131623964;

    public static int gcm_defaultSenderId = 2131623995;

    public static int google_api_key = 2131623996;

    public static int google_app_id = 2131623997;

    public static int google_crash_reporting_api_key = 2131623998;

    public static int google_storage_bucket = 2131623999;

    public static int project_id = 2131624062;
  }

  public static final class style {
    private style() {}

    public static int Theme_AfraaGPSTracker_Starting = 2131689728;

    public static int Theme_AfraaGPSTrackerTheme = 2131689729;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2131820544;

    public static int data_extraction_rules = 2131820545;

    public static int network_security_config = 2131820546;
  }
}
