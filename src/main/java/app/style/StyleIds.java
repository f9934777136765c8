/*
 * Named int constants for TextAppearance_ and Widget_ entries. The values increase with the names
 * in alphabetical order but are not contiguous, for example 2131755319 then 2131755321.
 */
package app.style;

public final class StyleIds {
    public static final int TextAppearance_Compat_Notification = 2131755318;
    public static final int TextAppearance_Compat_Notification_Info = 2131755319;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755321;
    public static final int TextAppearance_Compat_Notification_Time = 2131755324;
    public static final int TextAppearance_Compat_Notification_Title = 2131755326;
    public static final int Widget_Compat_NotificationActionContainer = 2131755499;
    public static final int Widget_Compat_NotificationActionText = 2131755500;
    public static final int Widget_Support_CoordinatorLayout = 2131755547;
}
