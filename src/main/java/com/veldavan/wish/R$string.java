/*
 * Holds named integer identifiers for string resources as compile-time constants, sorted by name
 * with rising values. Several messages come in title and message pairs that share a suffix.
 * Because ordering follows spelling rather than meaning, numeric order says nothing about how
 * entries relate, so code should always select strings by name. Java inlines these static final
 * int values, so changing one requires recompiling every reader.
 */
package com.veldavan.wish;

public final class R$string {
    public static final int dtf_action_next_step = 2131755304;
    /**
     * The five dtf_bad_* entries run consecutively from 2131755305 to 2131755309, followed by the
     * two dtf_distance_* entries.
     */
    public static final int dtf_bad_brightness = 2131755305;
    public static final int dtf_bad_eye_openness = 2131755306;
    public static final int dtf_bad_pitch = 2131755307;
    public static final int dtf_bad_quality = 2131755308;
    public static final int dtf_bad_yaw = 2131755309;
    public static final int dtf_blink_openness = 2131755310;
    public static final int dtf_distance_too_close = 2131755311;
    public static final int dtf_distance_too_far = 2131755312;
    public static final int dtf_face_comm_tips_text = 2131755313;
    public static final int dtf_face_init_text = 2131755314;
    /**
     * dtf_face_message_box_title_failed stands apart from the dtf_message_box_title_* group and
     * has no matching message entry.
     */
    public static final int dtf_face_message_box_title_failed = 2131755315;
    public static final int dtf_face_name = 2131755316;
    public static final int dtf_face_not_in_center = 2131755317;
    /**
     * The value 2131755318 is skipped here, so the entries before and after are not adjacent
     * numbers.
     */
    public static final int dtf_face_processing = 2131755319;
    public static final int dtf_is_blur = 2131755320;
    public static final int dtf_is_moving = 2131755321;
    public static final int dtf_left_yaw_guide = 2131755322;
    /**
     * The eight dtf_message_box_btn_* labels are consecutive, 2131755323 to 2131755330.
     */
    public static final int dtf_message_box_btn_cancel_tip = 2131755323;
    public static final int dtf_message_box_btn_confirm = 2131755324;
    public static final int dtf_message_box_btn_exit = 2131755325;
    public static final int dtf_message_box_btn_i_know = 2131755326;
    public static final int dtf_message_box_btn_ok_tip = 2131755327;
    public static final int dtf_message_box_btn_retry = 2131755328;
    public static final int dtf_message_box_btn_retry_exit = 2131755329;
    public static final int dtf_message_box_btn_retry_ok = 2131755330;
    /**
     * Despite its message_ prefix, this is the only message_box_message entry without a
     * dtf_message_box_title_* partner with the same suffix.
     */
    public static final int dtf_message_box_message_btn_retry_ok_time_out = 2131755331;
    /**
     * Each of the nine message entries from here on has a title partner with the same suffix. For
     * example, dtf_message_box_message_network is 2131755333 and dtf_message_box_title_network is
     * 2131755342, always nine apart. Matching pairs by suffix is the only link the names provide.
     */
    public static final int dtf_message_box_message_exit_tip = 2131755332;
    public static final int dtf_message_box_message_network = 2131755333;
    public static final int dtf_message_box_message_not_support = 2131755334;
    public static final int dtf_message_box_message_operation_fail = 2131755335;
    public static final int dtf_message_box_message_operation_time_out = 2131755336;
    public static final int dtf_message_box_message_retry_face_scan = 2131755337;
    public static final int dtf_message_box_message_retry_face_scan_time_out = 2131755338;
    public static final int dtf_message_box_message_sys_error = 2131755339;
    public static final int dtf_message_box_message_verify = 2131755340;
    public static final int dtf_message_box_title_exit_tip = 2131755341;
    public static final int dtf_message_box_title_network = 2131755342;
    public static final int dtf_message_box_title_not_support = 2131755343;
    public static final int dtf_message_box_title_operation_fail = 2131755344;
    public static final int dtf_message_box_title_operation_time_out = 2131755345;
    public static final int dtf_message_box_title_retry_face_scan = 2131755346;
    public static final int dtf_message_box_title_retry_face_scan_time_out = 2131755347;
    public static final int dtf_message_box_title_sys_error = 2131755348;
    public static final int dtf_message_box_title_verify = 2131755349;
    /**
     * After dtf_no_face at 2131755350, the values jump to 2131755379, so twenty-eight numbers are
     * skipped.
     */
    public static final int dtf_no_face = 2131755350;
    /**
     * dtf_right_yaw_guide and dtf_left_yaw_guide are far apart in value, 2131755379 versus
     * 2131755322, so the left and right variants cannot be found from each other by offset.
     */
    public static final int dtf_right_yaw_guide = 2131755379;
    public static final int dtf_stack_time = 2131755380;
    /**
     * The two static_message yaw entries pair left and right as consecutive values, 2131755381 and
     * 2131755382.
     */
    public static final int dtf_static_message_left_yaw_liveness = 2131755381;
    public static final int dtf_static_message_right_yaw_liveness = 2131755382;
    public static final int dtf_tantan_top_tip_text = 2131755383;
    public static final int dtf_topText_do_photinus = 2131755384;
    /**
     * The dtf_wish_* strings form one consecutive block from 2131755385 to 2131755416.
     */
    public static final int dtf_wish_code_mode_tips = 2131755385;
    /**
     * The twelve dtf_wish_dlg_* entries, 2131755386 to 2131755399, are all in alphabetical order
     * rather than any order of use.
     */
    public static final int dtf_wish_dlg_cancel = 2131755386;
    public static final int dtf_wish_dlg_default_error = 2131755387;
    public static final int dtf_wish_dlg_exit = 2131755388;
    public static final int dtf_wish_dlg_exit_cancel = 2131755389;
    public static final int dtf_wish_dlg_exit_msg = 2131755390;
    public static final int dtf_wish_dlg_exit_title = 2131755391;
    public static final int dtf_wish_dlg_long_time = 2131755392;
    public static final int dtf_wish_dlg_low_volume = 2131755393;
    public static final int dtf_wish_dlg_no_face = 2131755394;
    public static final int dtf_wish_dlg_no_lip_movement = 2131755395;
    public static final int dtf_wish_dlg_resource_occupy = 2131755396;
    public static final int dtf_wish_dlg_retry = 2131755397;
    public static final int dtf_wish_dlg_short_time = 2131755398;
    public static final int dtf_wish_dlg_timeout = 2131755399;
    public static final int dtf_wish_follow_mode_tips = 2131755400;
    public static final int dtf_wish_hold_record = 2131755401;
    /**
     * The four wish message entries and the three wish title entries here do not share suffixes,
     * so unlike the dtf_message_box_* group they cannot be paired by name.
     */
    public static final int dtf_wish_message_box_message_permission_not_granted = 2131755402;
    public static final int dtf_wish_message_box_message_screen_not_support = 2131755403;
    public static final int dtf_wish_message_box_message_space_not_enough = 2131755404;
    public static final int dtf_wish_message_box_message_system_not_support = 2131755405;
    public static final int dtf_wish_message_box_title_failed = 2131755406;
    public static final int dtf_wish_message_box_title_sys_not_support = 2131755407;
    public static final int dtf_wish_message_box_title_time_out = 2131755408;
    public static final int dtf_wish_qa_mode_tips = 2131755409;
    public static final int dtf_wish_record_tips = 2131755410;
    public static final int dtf_wish_recording = 2131755411;
    /**
     * Alphabetical order puts the three step entries as one, three, two. So one is 2131755412,
     * three is 2131755413 and two is 2131755414, and code must not assume that a larger value
     * means a later step.
     */
    public static final int dtf_wish_step_num_one_text = 2131755412;
    public static final int dtf_wish_step_num_three_text = 2131755413;
    public static final int dtf_wish_step_num_two_text = 2131755414;
    public static final int dtf_wish_voice_quiet_tips = 2131755415;
    public static final int dtf_wish_voice_record_tips = 2131755416;
    /**
     * face_guide_url is the last entry at 2131755454, thirty-eight past the end of the dtf_wish_*
     * block.
     */
    public static final int face_guide_url = 2131755454;

    /**
     * The private constructor keeps the class from being instantiated, since only its static
     * constants are used.
     */
    private R$string() {}
}
