/*
 * Holds named integer identifiers under the id category, one constant per name, looked up by code
 * and layouts. Names sort in ASCII order, with values rising along with them. That is why the
 * upper-case ZFACE_FILL and ZFACE_STROKE come first, and why faceAvatar precedes face_common_tips,
 * since 'A' sorts before '_'. Related names such as the comm_alert_*, toyger_* and voice_* groups
 * end up side by side only because of this ordering.
 */
package com.veldavan.wish;

public final class R$id {
    public static final int ZFACE_FILL = 2131296269;
    public static final int ZFACE_STROKE = 2131296270;
    public static final int bar_chart = 2131296374;
    public static final int close_toyger_btn = 2131296572;
    public static final int close_toyger_icon = 2131296573;
    /**
     * The seven comm_alert_* ids are consecutive, 2131296582 to 2131296588, but each must still be
     * referenced by name.
     */
    public static final int comm_alert_button_1 = 2131296582;
    public static final int comm_alert_button_2 = 2131296583;
    public static final int comm_alert_cancel = 2131296584;
    public static final int comm_alert_confirm = 2131296585;
    public static final int comm_alert_confirm1 = 2131296586;
    public static final int comm_alert_message_text = 2131296587;
    public static final int comm_alert_title_text = 2131296588;
    public static final int faceAvatar = 2131296645;
    public static final int face_common_tips = 2131296646;
    public static final int guid_web_page = 2131296697;
    public static final int iOSLoadingView = 2131296703;
    public static final int left_right = 2131296796;
    public static final int line_graph = 2131296807;
    public static final int messageCode = 2131296857;
    public static final int message_box_overlay = 2131296858;
    public static final int ocr_take_photo_require_page = 2131296935;
    public static final int read_code = 2131296990;
    public static final int read_text = 2131296991;
    public static final int recording_btn = 2131296993;
    public static final int recording_progress = 2131296994;
    public static final int scan_progress = 2131297029;
    public static final int screen_main_frame = 2131297033;
    public static final int simple_process_text = 2131297070;
    public static final int step_view = 2131297109;
    public static final int tips_code = 2131297149;
    public static final int toger_main_scan_frame = 2131297160;
    public static final int top_bar_title = 2131297165;
    /**
     * toger_main_scan_frame (2131297160) is spelled differently from the toyger_* ids that follow,
     * so a search for one spelling will not find the other.
     */
    public static final int toyger_camera_container = 2131297171;
    public static final int toyger_face_circle_hole_view = 2131297172;
    public static final int toyger_face_eye_loading_page = 2131297173;
    public static final int toyger_main_page = 2131297174;
    public static final int toyger_photinus_container = 2131297175;
    public static final int up_down = 2131297230;
    public static final int voice_layout = 2131297265;
    public static final int voice_register_layout = 2131297267;
    public static final int voice_tips_view = 2131297269;
    public static final int voice_view = 2131297270;
    /**
     * The three wish_tip_* ids close the list with the highest values, 2131297279 to 2131297281.
     */
    public static final int wish_tip_container = 2131297279;
    public static final int wish_tip_text_view = 2131297280;
    public static final int wish_tip_title = 2131297281;

    private R$id() {}
}
