package com.dorlenia.xilove.ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a raw (un-compiled) 9-patch image loaded from the network - a bitmap with its 1px marker border - into a
 * stretchable NinePatchDrawable: the top/left black markers give the stretch areas, the bottom/right ones the padding.
 */
public class NinePatchChunk {

    /**
     * Written once per region in the chunk's colour table.
     */
    private static final int NO_COLOR = 0x00000001;

    /** Whether the bitmap carries a 9-patch border: only black or clear pixels on it and a stretch marker on top and left. */
    public static boolean isRawNinePatchBitmap(Bitmap bitmap) {
        // Under 3 px there is no content pixel between the border lines.
        if (bitmap == null || bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        for (int x = 0; x < w; x++) {
            // Only fully transparent or opaque black pixels may sit on the border; any other
            // colour, including half-transparent black, rejects the image.
            if (!isBorderPixel(bitmap.getPixel(x, 0)) || !isBorderPixel(bitmap.getPixel(x, h - 1))) {
                return false;
            }
        }
        for (int y = 0; y < h; y++) {
            if (!isBorderPixel(bitmap.getPixel(0, y)) || !isBorderPixel(bitmap.getPixel(w - 1, y))) {
                return false;
            }
        }
        // Without a top and a left marker nothing would stretch, so the image is not treated as a
        // 9-patch.
        return !markers(bitmap, true, 0).isEmpty() && !markers(bitmap, false, 0).isEmpty();
    }

    /** The stretchable drawable of a raw 9-patch bitmap, its border cut off. */
    public static NinePatchDrawable create9PatchDrawable(Context context, Bitmap bitmap, String srcName) {
        List<Integer> xDivs = markers(bitmap, true, 0);
        List<Integer> yDivs = markers(bitmap, false, 0);
        Rect padding = new Rect();
        List<Integer> xPad = markers(bitmap, true, bitmap.getHeight() - 1);
        List<Integer> yPad = markers(bitmap, false, bitmap.getWidth() - 1);
        // Border stripped on both sides, e.g. a 52x32 bitmap gives 50x30 content.
        int contentW = bitmap.getWidth() - 2;
        int contentH = bitmap.getHeight() - 2;
        if (xPad.size() >= 2) {
            padding.left = xPad.get(0);
            // Only the first and last offsets count: bottom markers [4, 40] with contentW 50 give
            // left 4 and right 10.
            padding.right = contentW - xPad.get(xPad.size() - 1);
        }
        if (yPad.size() >= 2) {
            padding.top = yPad.get(0);
            padding.bottom = contentH - yPad.get(yPad.size() - 1);
        }
        // Marker offsets are already relative to this cut-out, so they fit it unchanged.
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, contentW, contentH);
        return new NinePatchDrawable(context.getResources(), content, chunk(xDivs, yDivs, padding), padding, srcName);
    }

    private static boolean isBorderPixel(int color) {
        return Color.alpha(color) == 0 || color == Color.BLACK;
    }

    /**
     * Start and end offsets (relative to the content, end exclusive) of each black run on the border line: a row at
     * y = line when horizontal, else a column at x = line.
     */
    private static List<Integer> markers(Bitmap bitmap, boolean horizontal, int line) {
        List<Integer> divs = new ArrayList<>();
        int length = horizontal ? bitmap.getWidth() : bitmap.getHeight();
        boolean inside = false;
        // Corner pixels are skipped, and i - 1 makes offsets content-relative.
        for (int i = 1; i < length - 1; i++) {
            int color = horizontal ? bitmap.getPixel(i, line) : bitmap.getPixel(line, i);
            boolean black = color == Color.BLACK;
            if (black != inside) {
                // Each colour change records a boundary, e.g. black at pixels 3..5 of a 10 px line
                // gives [2, 5].
                divs.add(i - 1);
                inside = black;
            }
        }
        if (inside) {
            // A run reaching the last content pixel is closed at the content length.
            divs.add(length - 2);
        }
        return divs;
    }

    /** The serialized Res_png_9patch chunk NinePatch reads. */
    private static byte[] chunk(List<Integer> xDivs, List<Integer> yDivs, Rect padding) {
        // One entry per region, e.g. 2 xDivs and 2 yDivs give 3 x 3 = 9.
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        // A 32-byte header (4 count bytes and 7 ints), then 4 bytes per div and per colour.
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors))
                .order(ByteOrder.nativeOrder());
        // Each count is one byte, so its value wraps above 255.
        buffer.put((byte) 1).put((byte) xDivs.size()).put((byte) yDivs.size()).put((byte) colors);
        buffer.putInt(0).putInt(0);
        buffer.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
