/*
 * Groups attribute identifiers into arrays, one per styleable set, with an index constant naming
 * each position. An index constant picks the matching entry out of its array. Each array repeats
 * values defined in R$attr, so the two classes have to change together. Every array here lists its
 * entries in ascending value order, and the index constants follow that same order.
 */
package com.veldavan.wish;

public final class R$styleable {
    /**
     * For example, DtfCircleHoleView_holeTop is 3, and DtfCircleHoleView[3] is 2130968924, the
     * same value as R$attr.holeTop.
     */
    public static final int DtfCircleHoleView_holeHCenter = 0;
    public static final int DtfCircleHoleView_holeHeight = 1;
    public static final int DtfCircleHoleView_holeLeft = 2;
    public static final int DtfCircleHoleView_holeTop = 3;
    public static final int DtfCircleHoleView_holeVCenter = 4;
    public static final int DtfCircleHoleView_holeWidth = 5;
    /**
     * The six entries equal R$attr.holeHCenter through R$attr.holeWidth, in that order.
     */
    public static final int[] DtfCircleHoleView = {2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926};
    /**
     * Index 0 selects 16842927, the only array entry here that is not one of the R$attr constants
     * shown. The other six indices map to R$attr.duration, lineColor, lineSpace, lineType,
     * lineWidth and voiceMode.
     */
    public static final int DtfVoiceView_android_gravity = 0;
    public static final int DtfVoiceView_duration = 1;
    public static final int DtfVoiceView_lineColor = 2;
    public static final int DtfVoiceView_lineSpace = 3;
    public static final int DtfVoiceView_lineType = 4;
    public static final int DtfVoiceView_lineWidth = 5;
    public static final int DtfVoiceView_voiceMode = 6;
    public static final int[] DtfVoiceView = {16842927, 2130968858, 2130969044, 2130969046, 2130969048, 2130969049, 2130969404};
    /**
     * Indices 0 to 14 cover all fifteen entries of dtf_face_round_progressBar. For example, index
     * 5, dtf_face_max, selects 2130968848, which equals R$attr.dtf_face_max.
     */
    public static final int dtf_face_round_progressBar_dtf_face_background_color = 0;
    public static final int dtf_face_round_progressBar_dtf_face_color_bg_width = 1;
    public static final int dtf_face_round_progressBar_dtf_face_end_angle = 2;
    public static final int dtf_face_round_progressBar_dtf_face_gradient_color_end = 3;
    public static final int dtf_face_round_progressBar_dtf_face_gradient_color_start = 4;
    public static final int dtf_face_round_progressBar_dtf_face_max = 5;
    public static final int dtf_face_round_progressBar_dtf_face_progress_shader = 6;
    public static final int dtf_face_round_progressBar_dtf_face_round_color = 7;
    public static final int dtf_face_round_progressBar_dtf_face_round_progress_color = 8;
    public static final int dtf_face_round_progressBar_dtf_face_round_width = 9;
    public static final int dtf_face_round_progressBar_dtf_face_start_angle = 10;
    public static final int dtf_face_round_progressBar_dtf_face_style = 11;
    public static final int dtf_face_round_progressBar_dtf_face_text_color = 12;
    public static final int dtf_face_round_progressBar_dtf_face_text_is_displayable = 13;
    public static final int dtf_face_round_progressBar_dtf_face_text_size = 14;
    /**
     * The array holds the consecutive values 2130968843 to 2130968857, matching R$attr's
     * dtf_face_* constants one for one.
     */
    public static final int[] dtf_face_round_progressBar = {2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857};

    private R$styleable() {}
}
