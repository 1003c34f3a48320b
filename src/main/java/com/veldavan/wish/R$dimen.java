/*
 * Holds named integer identifiers for dimension resources as compile-time constants, in name order
 * with rising values. The numbering has gaps. For example, dtf_comm_action_bar_height is
 * 2131165365 and the next entry, dtf_comm_normal_font_size, is 2131165372. So an identifier must
 * always be referenced by its name, never derived from a neighbour.
 */
package com.veldavan.wish;

public final class R$dimen {
    public static final int dtf_back_progress_height = 2131165363;
    public static final int dtf_back_progress_width = 2131165364;
    public static final int dtf_comm_action_bar_height = 2131165365;
    public static final int dtf_comm_normal_font_size = 2131165372;
    public static final int dtf_comm_normal_mid_font_size = 2131165373;
    public static final int dtf_comm_normal_small2_font_size = 2131165374;
    public static final int dtf_comm_normal_small_font_size = 2131165375;
    public static final int dtf_comm_title_font_size = 2131165379;
    public static final int dtf_container_height = 2131165380;
    public static final int dtf_container_margin_top = 2131165381;
    public static final int dtf_container_width = 2131165382;
    public static final int dtf_fab_height = 2131165383;
    public static final int dtf_fab_margin = 2131165384;
    public static final int dtf_fab_width = 2131165385;
    /**
     * The surfaceview height and width entries are separate values, 2131165386 and 2131165387, so
     * each dimension is looked up on its own.
     */
    public static final int dtf_toyger_circle_surfaceview_height = 2131165386;
    public static final int dtf_toyger_circle_surfaceview_width = 2131165387;
    public static final int dtf_toyger_circle_tips_margin_top = 2131165388;
    public static final int dtf_toyger_loading_padding_top = 2131165389;
    public static final int dtf_toyger_toger_main_scan_frame_margin_top = 2131165390;
    public static final int margin_size_60 = 2131165404;

    /**
     * The private constructor keeps the class from being instantiated, since only its static
     * constants are used.
     */
    private R$dimen() {}
}
