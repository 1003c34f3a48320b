/*
 * Holds named integer identifiers for color resources as compile-time constants that are not meant
 * to be instantiated. The dtf_color_* group and the dtf_toyger_* group are numbered apart, with a
 * gap from 2131099843 to 2131099851, so no identifier should be computed from another by an
 * offset.
 */
package com.veldavan.wish;

public final class R$color {
    public static final int dtf_color_333 = 2131099838;
    public static final int dtf_color_d9d = 2131099839;
    public static final int dtf_color_f8f = 2131099840;
    public static final int dtf_color_fa6 = 2131099841;
    public static final int dtf_color_fb5 = 2131099842;
    public static final int dtf_color_ff6 = 2131099843;
    public static final int dtf_toyger_circle_background = 2131099851;
    public static final int dtf_toyger_circle_gradient_color_end = 2131099852;
    public static final int dtf_toyger_circle_gradient_color_start = 2131099853;
    public static final int dtf_toyger_circle_pattern_border = 2131099854;
    public static final int dtf_toyger_circle_progress_background = 2131099855;
    public static final int dtf_toyger_circle_top_tip = 2131099856;
    public static final int dtf_toyger_message_box_color_black = 2131099857;
    public static final int dtf_toyger_message_box_color_blue = 2131099858;
    /**
     * This is the only name here without the dtf_ prefix, and it sits far from the other
     * toyger_circle entries, at 2131099989, so a lookup by name must use it exactly as spelled.
     */
    public static final int toyger_circle_progress_foreground = 2131099989;

    private R$color() {}
}
