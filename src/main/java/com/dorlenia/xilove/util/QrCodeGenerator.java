/*
 * Renders text as a square QR code bitmap. ZXing encodes it into a BitMatrix, and each pixel is
 * painted in the code or background colour. An optional logo is then scaled to one fifth of the
 * width and drawn in the centre. Any failure yields null.
 */
package com.dorlenia.xilove.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 实现生成二维码的功能，可选Logo，前景色（二维码颜色）, 背景颜色
 */

public class QrCodeGenerator {
    /**
     * Shared by every encode. UTF-8 keeps non-ASCII text intact, and level H tolerates about 30%
     * lost modules, leaving room for the centre logo. Margin 0 leaves no quiet zone.
     */
    public static final Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
    static {
        hints.put(EncodeHintType.CHARACTER_SET,"utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN,0);
    }

    /**
     *
     * @param content
     * @param widthAndHeight
     * @param logoBitmap
     * @return
     */
    public static Bitmap createQrCode(String content, int widthAndHeight, int codeColor, Bitmap logoBitmap) {
        return createQrCodeWithColors(content,widthAndHeight,codeColor,Color.WHITE,logoBitmap);
    }

    /**
     *
     * @param content
     * @param widthAndHeight
     * @param logoBitmap
     * @return
     */
    public static Bitmap createQrCodeWithColors(String content, int widthAndHeight, int codeColor, int bgColor, Bitmap logoBitmap) {

        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // 矩阵某个位置有信息时为true
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight,
                    hints);

            // Row-major buffer: for a size of 300, pixel (x=10, y=2) lands at index 2*300+10 =
            // 610.
            int[] pixels = new int[widthAndHeight * widthAndHeight];
            for (int y = 0; y < widthAndHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthAndHeight + x] = codeColor;
                    } else {
                        pixels[y * widthAndHeight + x] = bgColor;
                    }
                }
            }


            Bitmap bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight);
            // Returns the plain code when logoBitmap is null.
            return overlayLogo(bitmap,logoBitmap);

        } catch (Exception e) {
            // Encoding errors, such as content too long for level H or a non-positive size, end
            // here and return null.
            e.printStackTrace();
        }
        return null;
    }

    private static Bitmap overlayLogo(Bitmap bitmap, Bitmap logoBitmap){

        if (bitmap == null || logoBitmap == null)
            return bitmap;

        Bitmap product = null;
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        // Makes the logo width one fifth of the code width. For a 500-pixel code and a 200-pixel
        // logo, scale = 500/5/200 = 0.5, so the logo is drawn 100 pixels wide, with height scaled
        // by the same factor.
        float scale = 1f * bitWidth / 5 / logoWidth;
        product = Bitmap.createBitmap(bitWidth, bitHeight,
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(product);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the centre, then drawing the logo centred in unscaled coordinates,
            // keeps the scaled logo centred. The code itself was drawn before the scale and stays
            // full size.
            canvas.scale(scale, scale, bitWidth / 2, bitHeight / 2);
            canvas.drawBitmap(logoBitmap, (bitWidth - logoWidth) / 2,
                    (bitHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // On failure the caller gets null rather than the code without a logo.
            product = null;
            e.printStackTrace();
        }

        return product;
    }

}
