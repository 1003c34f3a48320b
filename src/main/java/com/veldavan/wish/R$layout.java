/*
 * Holds named integer identifiers for five layout resources as compile-time constants. The
 * numbering skips values, for example 2131493028 to 2131493032, so each layout is referenced only
 * by its name.
 */
package com.veldavan.wish;

public final class R$layout {
    public static final int dtf_activity_face_loading = 2131493028;
    public static final int dtf_activity_toyger = 2131493032;
    public static final int dtf_comm_alert_layout = 2131493034;
    public static final int dtf_layout_loading = 2131493035;
    public static final int dtf_layout_wish = 2131493036;

    private R$layout() {}
}
