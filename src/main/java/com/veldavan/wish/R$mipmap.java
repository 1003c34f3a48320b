/*
 * Holds named integer identifiers for three mipmap resources. dtf_wish_circle_done is 2131623996,
 * well apart from the other two, so these values are not a contiguous range.
 */
package com.veldavan.wish;

public final class R$mipmap {
    public static final int dtf_face_black_close = 2131623981;
    public static final int dtf_face_nothing = 2131623982;
    public static final int dtf_wish_circle_done = 2131623996;

    private R$mipmap() {}
}
