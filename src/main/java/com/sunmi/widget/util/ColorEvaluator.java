/*
 * Blends two packed ARGB ints, passed as boxed Integers, by moving each 8-bit channel linearly by
 * fraction and packing the results again.
 */
package com.sunmi.widget.util;

import android.animation.TypeEvaluator;

public class ColorEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startColor = (int) startValue;
        int endColor = (int) endValue;

        // Each channel is split out by shift and mask; for red going from 0 to 255 at fraction
        // 0.5, 0 + (int) 127.5 gives 127.
        int startA = (startColor >> 24) & 0xff;
        int startR = (startColor >> 16) & 0xff;
        int startG = (startColor >> 8) & 0xff;
        int startB = (startColor) & 0xff;

        int endA = (endColor >> 24) & 0xff;
        int endR = (endColor >> 16) & 0xff;
        int endG = (endColor >> 8) & 0xff;
        int endB = (endColor) & 0xff;

        // 计算出当前颜色的a、r、g、b值
        return ((startA + (int) (fraction * (endA - startA))) << 24)
                | ((startR + (int) (fraction * (endR - startR))) << 16)
                | ((startG + (int) (fraction * (endG - startG))) << 8)
                | ((startB + (int) (fraction * (endB - startB)))) ;
    }
}
