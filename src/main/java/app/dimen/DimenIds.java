/*
 * Named int constants grouped by name prefix: compat_, fastscroll_, item_touch_helper_ and
 * notification_. Across the class the values rise strictly as the names go in alphabetical order.
 * They run consecutively inside each group, with gaps between groups.
 */
package app.dimen;

/**
 * Every field is static final with a constant initializer, so Java inlines the values into any
 * code that reads them. A changed value reaches that code only after it is recompiled.
 */
public final class DimenIds {
    /**
     * The seven compat_ names take consecutive values, 2131099749 through 2131099755.
     */
    public static final int compat_button_inset_horizontal_material = 2131099749;
    public static final int compat_button_inset_vertical_material = 2131099750;
    public static final int compat_button_padding_horizontal_material = 2131099751;
    public static final int compat_button_padding_vertical_material = 2131099752;
    public static final int compat_control_corner_material = 2131099753;
    public static final int compat_notification_large_icon_max_height = 2131099754;
    public static final int compat_notification_large_icon_max_width = 2131099755;
    /**
     * The three fastscroll_ values run from 2131099802 to 2131099804.
     */
    public static final int fastscroll_default_thickness = 2131099802;
    public static final int fastscroll_margin = 2131099803;
    public static final int fastscroll_minimum_range = 2131099804;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099812;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131099813;
    public static final int item_touch_helper_swipe_escape_velocity = 2131099814;
    /**
     * The fifteen notification_ names take consecutive values, 2131099863 through 2131099877.
     */
    public static final int notification_action_icon_size = 2131099863;
    public static final int notification_action_text_size = 2131099864;
    public static final int notification_big_circle_margin = 2131099865;
    public static final int notification_content_margin_start = 2131099866;
    public static final int notification_large_icon_height = 2131099867;
    public static final int notification_large_icon_width = 2131099868;
    public static final int notification_main_column_padding_top = 2131099869;
    public static final int notification_media_narrow_margin = 2131099870;
    public static final int notification_right_icon_size = 2131099871;
    public static final int notification_right_side_padding_top = 2131099872;
    public static final int notification_small_icon_background_padding = 2131099873;
    public static final int notification_small_icon_size_as_large = 2131099874;
    public static final int notification_subtext_size = 2131099875;
    public static final int notification_top_pad = 2131099876;
    public static final int notification_top_pad_large_text = 2131099877;
}
