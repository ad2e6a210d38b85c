/*
 * Encodes text as a QR code or a CODE_128 barcode with ZXing and paints the bit matrix into a
 * black-and-white bitmap. It can optionally add a white strip below with the text centred in it.
 */
package com.milania.hdblite.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成条码/二维码图片
 */
public class BarcodeCreater {
    /** 二维码；其他类型值为 CODE_128 一维码 */
    private static final int TYPE_QRCODE = 2;

    /**
     * @param displayCode 为 true 时在图下写出内容文字
     * @param type        2 二维码，其他为 CODE_128 一维码
     * @return 内容为空或无法编码时为 null
     */
    public static Bitmap creatBarcode(Context context, String contents, int desiredWidth, int desiredHeight,
                                      boolean displayCode, int type) {
        if (contents == null || contents.length() == 0) {
            return null;
        }
        // Any type other than 2 falls back to CODE_128.
        BarcodeFormat format = type == TYPE_QRCODE ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_128;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // UTF-8 lets non-ASCII text go into QR codes; a margin of 1 keeps the quiet zone narrow.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // Text a format cannot encode raises WriterException or IllegalArgumentException, and
            // both give null.
            matrix = new MultiFormatWriter().encode(contents, format, desiredWidth, desiredHeight, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // The matrix size may differ from the desired size, so the bitmap uses the matrix's own
        // width and height.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are row-major, index y × width + x; set modules are black and the rest
                // white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (!displayCode) {
            return bitmap;
        }
        // 14 sp turned into pixels with the screen's scaled density.
        float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        // The text strip is 1.5 times the text size, e.g. 42 px for a 28 px text size.
        int textHeight = (int) (textSize * 1.5f);
        Bitmap withText = Bitmap.createBitmap(width, height + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(withText);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits one text size below the code, centred horizontally.
        canvas.drawText(contents, width / 2f, height + textSize, paint);
        return withText;
    }
}
