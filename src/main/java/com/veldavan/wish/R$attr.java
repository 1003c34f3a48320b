/*
 * Holds integer identifiers for custom attributes as compile-time constants, so code and layouts
 * can refer to each attribute by name. The private constructor blocks instances, leaving the class
 * as a plain namespace. In this listing the constants run in name order with rising values.
 * Because static final int fields are inlined by the Java compiler, any class that reads one keeps
 * the old number until it is recompiled.
 */
package com.veldavan.wish;

public final class R$attr {
    /**
     * These fifteen values, from dtf_face_background_color to dtf_face_text_size, reappear entry
     * for entry in R$styleable.dtf_face_round_progressBar, so a change here must be matched there.
     */
    public static final int dtf_face_background_color = 2130968843;
    public static final int dtf_face_color_bg_width = 2130968844;
    public static final int dtf_face_end_angle = 2130968845;
    public static final int dtf_face_gradient_color_end = 2130968846;
    public static final int dtf_face_gradient_color_start = 2130968847;
    public static final int dtf_face_max = 2130968848;
    public static final int dtf_face_progress_shader = 2130968849;
    public static final int dtf_face_round_color = 2130968850;
    public static final int dtf_face_round_progress_color = 2130968851;
    public static final int dtf_face_round_width = 2130968852;
    public static final int dtf_face_start_angle = 2130968853;
    public static final int dtf_face_style = 2130968854;
    public static final int dtf_face_text_color = 2130968855;
    public static final int dtf_face_text_is_displayable = 2130968856;
    public static final int dtf_face_text_size = 2130968857;
    /**
     * duration, the four line* values and voiceMode are entries 1 to 6 of
     * R$styleable.DtfVoiceView.
     */
    public static final int duration = 2130968858;
    /**
     * The six hole* values are consecutive, 2130968921 to 2130968926, and form
     * R$styleable.DtfCircleHoleView in the same order.
     */
    public static final int holeHCenter = 2130968921;
    public static final int holeHeight = 2130968922;
    public static final int holeLeft = 2130968923;
    public static final int holeTop = 2130968924;
    public static final int holeVCenter = 2130968925;
    public static final int holeWidth = 2130968926;
    public static final int lineColor = 2130969044;
    public static final int lineSpace = 2130969046;
    public static final int lineType = 2130969048;
    public static final int lineWidth = 2130969049;
    public static final int voiceMode = 2130969404;

    private R$attr() {}
}
