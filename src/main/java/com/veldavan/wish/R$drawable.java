/*
 * Holds named integer identifiers for three drawable resources as constants, with a private
 * constructor so no instance can be made.
 */
package com.veldavan.wish;

public final class R$drawable {
    public static final int dtf_alert_round_shape = 2131231057;
    public static final int dtf_but_radius = 2131231058;
    public static final int dtf_text_cursor_shape = 2131231059;

    private R$drawable() {}
}
