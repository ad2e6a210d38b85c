/*
 * Small replacement for EscCommand of the Gprinter SDK (not served by any registry reachable
 * here): it builds the ESC/POS bytes for the commands it is given, in order; getCommand() returns
 * them. Text is encoded as GBK, as Chinese thermal printers expect.
 */
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class EscCommand {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;

    public enum ENABLE {
        OFF, ON
    }

    public enum FONT {
        FONTA(0);

        final int bit;

        FONT(int bit) {
            this.bit = bit;
        }
    }

    public enum JUSTIFICATION {
        CENTER(1);

        final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }
    }

    private final Vector<Byte> command = new Vector<Byte>();

    /** ESC d n: print the buffer and feed n lines. */
    public void addPrintAndFeedLines(byte n) {
        add(ESC, (byte) 'd', n);
    }

    /** ESC a n. */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(ESC, (byte) 'a', (byte) justification.value);
    }

    /** ESC ! n, with the bits for emphasis (0x08), double height (0x10), double width (0x20), underline (0x80). */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth,
                                    ENABLE underline) {
        int n = font.bit;
        if (emphasized == ENABLE.ON) {
            n |= 0x08;
        }
        if (doubleHeight == ENABLE.ON) {
            n |= 0x10;
        }
        if (doubleWidth == ENABLE.ON) {
            n |= 0x20;
        }
        if (underline == ENABLE.ON) {
            n |= 0x80;
        }
        add(ESC, (byte) '!', (byte) n);
    }

    public void addText(String text) {
        if (text == null) {
            return;
        }
        byte[] bytes;
        try {
            bytes = text.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        add(bytes);
    }

    /** LF: print the buffer and feed one line. */
    public void addPrintAndLineFeed() {
        add(LF);
    }

    /**
     * GS v 0 m xL xH yL yH d...: the bitmap scaled to the given width in dots (height kept in
     * proportion), one bit per dot, set where the pixel is dark.
     */
    public void addRastBitImage(Bitmap bitmap, int width, int mode) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() <= 0) {
            return;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int bytesPerRow = (width + 7) / 8;
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        add(GS, (byte) 'v', (byte) '0', (byte) mode, (byte) (bytesPerRow & 0xff), (byte) (bytesPerRow >> 8),
                (byte) (height & 0xff), (byte) (height >> 8));
        byte[] data = new byte[bytesPerRow * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) > 127 && luminance < 128) {
                    data[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        add(data);
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    private void add(byte... bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }
}
