/*
 * Named int constants: one abc_ entry followed by a run of notification and notify_panel entries,
 * with values rising in the alphabetical order of their names.
 */
package app.drawable;

public final class DrawableIds {
    public static final int abc_vector_test = 2131165289;
    /**
     * The twelve entries from here down hold consecutive values, 2131165438 through 2131165449.
     */
    public static final int notification_action_background = 2131165438;
    public static final int notification_bg = 2131165439;
    public static final int notification_bg_low = 2131165440;
    public static final int notification_bg_low_normal = 2131165441;
    public static final int notification_bg_low_pressed = 2131165442;
    public static final int notification_bg_normal = 2131165443;
    public static final int notification_bg_normal_pressed = 2131165444;
    public static final int notification_icon_background = 2131165445;
    public static final int notification_template_icon_bg = 2131165446;
    public static final int notification_template_icon_low_bg = 2131165447;
    public static final int notification_tile_bg = 2131165448;
    public static final int notify_panel_notification_icon_bg = 2131165449;
}
