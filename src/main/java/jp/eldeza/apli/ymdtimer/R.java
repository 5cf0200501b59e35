package jp.eldeza.apli.ymdtimer;

/**
 * An helper class that will expose resources of an Android application as a class of constants (fields).
 */
public final class R {

  private R() {

  }

  public static final class color {


    private color() {

    }

    public static int black = 2131034145;

    public static int white = 2131034881;
  }

  public static final class drawable {


    private drawable() {

    }

    public static int ic_launcher_background = 2131165323;

    public static int ic_launcher_foreground = 2131165324;
  }

  public static final class id {


    private id() {

    }

    public static int TextView01 = 2131230734;

    public static int btnDel = 2131230819;

    public static int btnEdt = 2131230820;

    public static int tvPlan = 2131231194;

    public static int webview = 2131231209;
  }

  /**
   * An helper class that will expose (layout) resources for an Android application as a class of constants (fields) for
   * accessing those (layout) resources directly (as integers).
   */
  public static final class layout {


    private layout() {

    }

    /**
     * Layout resource id: R.layout.activity_main, use it as R.layout.activity_main.
     */
    public static int activity_main = 2131427356;

    /**
     * Layout resource id: R.layout.content_main, use it as R.layout.content_main.
     */
    public static int content_main = 2131427357;

    /**
     * Layout resource id: R.layout.listview, use it as R.layout.listview.
     */
    public static int listview = 2131427374;

    /**
     * Layout resource id: R.layout.listview2, use it as R.layout.listview2.
     */
    public static int listview2 = 2131427375;

    /**
     * Layout resource id: R.layout.main, use it as R.layout.main.
     */
    public static int main = 2131427381;
  }

  /**
   * An helper class that will expose (mipmap) resources for an Android application as a class of constants (fields) for
   * accessing those (mipmap) resources directly (as integers).
   */
  public static final class mipmap {


    private mipmap() {

    }

    public static int ic_launcher = 2131558400;

    public static int ic_launcher_foreground = 2131558401;

    public static int ic_launcher_round = 2131558402;
  }

  /**
   * An helper class that will expose (raw) resources for an Android application as a class of constants (fields) for
   * accessing those (raw) resources directly (as integers).
   */
  public static final class raw {


    private raw() {

    }

    public static int voice01 = 2131689472;
  }

  /**
   * An helper class that will expose (string) resources for an Android application as a class of constants (fields) for
   * accessing those (string) resources directly (as integers).
   */
  public static final class string {


    private string() {

    }

    public static int app_name = 2131755036;
  }

  public static final class style {


    private style() {

    }

    public static int Base_Theme_YMDTimer = 2131820664;

    public static int Theme_YMDTimer = 2131821170;
  }

  public static final class xml {


    private xml() {

    }

    public static int backup_rules = 2131951616;

    public static int data_extraction_rules = 2131951617;
  }
}
