/*
 * Builds selector backgrounds from a drawable resource or a color int, with three layers: normal,
 * pressed and disabled. Every public method fills in a press mode (ALPHA fades the drawable, DARK
 * tints it black) and a strength. It then hands off to one of two private builders,
 * createBgDrawable or createBgColor. Each builder makes three separate drawables, styles the
 * pressed one with getPressedStateDrawable and the disabled one with getUnableStateDrawable, and
 * wraps them in createStateListDrawable. On API 19 and below, a resource drawable with a fixed
 * size has its effect drawn into a bitmap.
 */
package com.sunmi.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>Desc:优先使用这个来实现背景资源、Color制作背景，支持selector的压低处理</p>
 */
public class OneDrawable {

    /**
     * Created eagerly and shared through get(); the instance holds no state, so every call depends
     * only on its arguments.
     */
    private static OneDrawable oneDrawable = new OneDrawable();

    //按压工作模式
    public static class PressedMode {
        //透明
        public static final int ALPHA = 0;
        //暗黑风格
        public static final int DARK = 1;
        /**
         * Source retention means this annotation only lets lint check the allowed mode values; it
         * is gone at runtime.
         */
        @IntDef({ALPHA, DARK}) @Retention(RetentionPolicy.SOURCE) public @interface Mode {}
    }

    //按压时透明值
    private static final float DEFAULT_ALPHA_VALUE = 0.7f;
    /**
     * For DARK mode, 0.2 becomes a black overlay with alpha (int)(0.2f * 255) = 51.
     */
    private static final float DEFAULT_DARK_ALPHA_VALUE = 0.2f;


    public static OneDrawable get() {
        return oneDrawable;
    }

    /**
     * 绝大多数情况推荐使用
     *
     * Create a bgDrawable with{@link StateListDrawable}
     * and color mix with {@link PressedMode}
     *
     * @param drawableRes 背景资源
     * @return drawable对象，默认压低是暗黑模式
     */
    public Drawable createBgDrawable(@NonNull Context context, @DrawableRes int drawableRes) {
        // Resolves to the public three-argument dark overload, which passes
        // DEFAULT_DARK_ALPHA_VALUE.
        return createBgDrawableWithDarkMode(context,drawableRes);
    }

    /**
     * 绝大多数情况推荐使用
     * 使用color的id快速创建,具体详情查看{@link  #createBgColor(Context, int)}
     *
     * @param color 颜色资源id
     * @return 默认压低是暗黑模式
     */
    public Drawable createBgColorRes(Context context, @ColorRes int color) {
        // The color resource is resolved to a color int before the dark-mode builder runs.
        return createBgColorWithDarkMode(context,ContextCompat.getColor(context,color));
    }

    /**
     * 绝大多数情况推荐使用
     * Create a bgDrawable with{@link ColorDrawable}
     * and color mix with {@link PressedMode}
     *
     * @param color the color in the bgDrawable and{@link ContextCompat#getColor(Context, int)}
     * @return  drawable对象，默认压低是暗黑模式
     */
    public Drawable createBgColor(Context context,@ColorInt int color) {
        return createBgColorWithDarkMode(context,color);
    }

    /**
     * 特别需要使用透明样式时按需使用
     *
     * @param context Context
     * @param drawableRes 设置的背景资源
     * @return  drawable对象，默认压低是透明模式
     */
    public Drawable createBgDrawableWithAlphaMode(@NonNull Context context, @DrawableRes int drawableRes) {
        // With the default 0.7 the pressed layer gets alpha (int)(0.7f * 255) = 178 of 255.
        return createBgDrawableWithAlphaMode(context,drawableRes, DEFAULT_ALPHA_VALUE);
    }

    /**
     * 特别需要使用透明样式时按需使用
     * 自定义透明值
     * @param context Context
     * @param drawableRes drawableRes
     * @param alpha [0-1]
     * @return drawable对象，默认压低是透明模式
     */
    public Drawable createBgDrawableWithAlphaMode(@NonNull Context context,
            @DrawableRes int drawableRes,@FloatRange(from = 0.0,to = 1.0) float alpha) {
        // Calls the private four-argument createBgDrawable, not the public two-argument overload
        // of the same name.
        return createBgDrawable(context, drawableRes,PressedMode.ALPHA,alpha);
    }



    /**
     * 一般情况推荐
     * 压低模式为[0,0,0],压低效果黑色，因此适用于[255,255,255]
     *
     * @param context  Context
     * @param drawableRes 背景
     * @return drawable对象，默认压低是暗黑模式
     */
    public Drawable createBgDrawableWithDarkMode(@NonNull Context context, @DrawableRes int drawableRes) {
        return createBgDrawableWithDarkMode(context, drawableRes,DEFAULT_DARK_ALPHA_VALUE);
    }

    /**
     * 一般情况推荐
     * 自定义暗黑值
     * 压低模式为[0,0,0],压低效果黑色，因此适用于[255,255,255]
     * @param context Context
     * @param drawableRes 背景
     * @param alpha 透明度
     * @return drawable对象，默认压低是暗黑模式
     */
    public Drawable createBgDrawableWithDarkMode(@NonNull Context context,
            @DrawableRes int drawableRes,@FloatRange(from = 0.0,to = 1.0) float alpha) {
        return createBgDrawable(context,drawableRes, PressedMode.DARK,alpha);
    }

    /**
     * 自定义颜色透明模式
     *
     * @param context Context
     * @param color color
     * @return default alpha[0.7f]
     */
    public Drawable createBgColorWithAlphaMode(@NonNull Context context,@ColorInt int color) {
        return createBgColorWithAlphaMode(context,color,DEFAULT_ALPHA_VALUE);
    }

    /**
     * 自定义颜色透明模式
     */
    public Drawable createBgColorWithAlphaMode(@NonNull Context context,@ColorInt int color,@FloatRange(from = 0.0,to = 1.0) float alpha) {
        // Calls the private four-argument createBgColor; the public two-argument createBgColor
        // always uses DARK mode.
        return createBgColor(context,color,PressedMode.ALPHA,alpha);
    }

    /**
     * 一般情况推荐
     * 压低模式为[0,0,0],压低效果黑色，因此适用于[255,255,255]
     * default alpha[0.2f]
     *
     * @param context Context
     * @param color 颜色
     * @return drawable对象，默认压低是暗黑模式
     */
    public Drawable createBgColorWithDarkMode(@NonNull Context context,@ColorInt int color) {
        return createBgColor(context,color,PressedMode.DARK,DEFAULT_DARK_ALPHA_VALUE);
    }

    /**
     * 一般情况推荐
     * 压低模式为[0,0,0],压低效果黑色，因此适用于[255,255,255]
     * @param context Context
     * @param color 颜色
     * @param alpha 透明度
     * @return drawable对象，默认压低是暗黑模式
     */
    public Drawable createBgColorWithDarkMode(@NonNull Context context,@ColorInt int color,@FloatRange(from = 0.0,to = 1.0) float alpha) {
        return createBgColor(context,color,PressedMode.DARK,alpha);
    }


    /**
     * 资源背景图片绘制功能
     * @param context Context
     * @param drawableRes  drawableRes
     * @param pressedMode mode
     * @param alpha 透明度
     * @return drawable
     */
    private Drawable createBgDrawable(@NonNull Context context,@DrawableRes int drawableRes,
            @PressedMode.Mode int pressedMode,@FloatRange(from = 0.0,to = 1.0) float alpha) {
        Drawable normalDrawable = ContextCompat.getDrawable(context,drawableRes);
        //每个状态各自获取并mutate，避免修改互相影响
        Drawable pressedDrawable = ContextCompat.getDrawable(context,drawableRes);
        Drawable alphaDrawable = ContextCompat.getDrawable(context,drawableRes);
        // Only the pressed and disabled copies get setAlpha or a color filter, so the normal copy
        // is left unmutated.
        pressedDrawable.mutate();
        alphaDrawable.mutate();
        // The normal drawable is used as loaded; only the other two layers receive effects.
        return createStateListDrawable(normalDrawable,getPressedStateDrawable(context,pressedMode,alpha,pressedDrawable),getUnableStateDrawable(context,alphaDrawable));
    }

    /**
     * 颜色的绘制
     * @param context Context
     * @param color  color
     * @param pressedMode pressedMode
     * @param alpha 0-1f
     * @return drawable
     */
    private Drawable createBgColor(Context context,@ColorInt int color,
            @PressedMode.Mode int pressedMode,@FloatRange(from = 0.0,to = 1.0) float alpha){
        // Three separate ColorDrawable instances keep the pressed alpha or filter and the disabled
        // alpha from changing the normal color.
        ColorDrawable normalDrawable = new ColorDrawable();
        ColorDrawable pressedDrawable = new ColorDrawable();
        ColorDrawable alphaDrawable = new ColorDrawable();
        normalDrawable.setColor(color);
        pressedDrawable.setColor(color);
        alphaDrawable.setColor(color);
        return createStateListDrawable(normalDrawable,getPressedStateDrawable(context,pressedMode,alpha,pressedDrawable),getUnableStateDrawable(context,alphaDrawable));
    }

    //创建selectorDrawable的包装
    @NonNull  private StateListDrawable createStateListDrawable(Drawable normalDrawable, Drawable pressedDrawable, Drawable unableStateDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first matching entry, so pressed is checked before disabled,
        // and the empty set last matches every other state.
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        // A negative attribute matches when the state is absent, so this entry applies to any view
        // that is not enabled.
        drawable.addState(new int[] { -android.R.attr.state_enabled }, unableStateDrawable);
        drawable.addState(new int[] {}, normalDrawable);
        return drawable;
    }

    //按压状态：KitKat及以下的非ColorDrawable先绘制成位图
    private Drawable getPressedStateDrawable(Context context,
            @PressedMode.Mode int pressedMode, @FloatRange(from = 0.0,to = 1.0) float alpha,
            @NonNull Drawable drawable) {
        // On API 19 and below, non-color drawables with a fixed size are drawn into a bitmap with
        // the effect already applied. Color drawables always take the direct path.
        if (isKitkat() && !(drawable instanceof ColorDrawable) && hasIntrinsicSize(drawable)) {
            // The bitmap keeps the drawable's intrinsic size and then scales to whatever bounds it
            // is given.
            return kitkatDrawable(context,drawable,pressedMode,alpha);
        } else {
            switch (pressedMode){
                case PressedMode.ALPHA:
                    // ALPHA mode fades the whole drawable; with alpha 0.7 the pressed layer is
                    // drawn at 178 of 255 opacity.
                    drawable.setAlpha(convertAlphaToInt(alpha));
                    break;
                case PressedMode.DARK:
                    // SRC_ATOP draws the translucent black only over pixels the drawable already
                    // covers, so transparent areas stay transparent while opaque ones darken.
                    drawable.setColorFilter(alphaColor(Color.BLACK, convertAlphaToInt(alpha)), PorterDuff.Mode.SRC_ATOP);
                    break;
                // Any unknown mode falls back to the ALPHA behavior.
                default:
                    drawable.setAlpha(convertAlphaToInt(alpha));
                    break;
            }
            return drawable;
        }
    }

    //按压效果绘制到位图后返回
    private Drawable kitkatDrawable(Context context,@NonNull Drawable drawable ,@PressedMode.Mode int pressedMode,@FloatRange(from = 0.0,to = 1.0) float alpha) {
        // Bitmap.createBitmap rejects a width or height of zero or less, which is why callers
        // check hasIntrinsicSize first.
        Bitmap pressedDrawableBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas pressedCanvas = new Canvas(pressedDrawableBitmap);
        // Any mode other than ALPHA or DARK draws the drawable into the bitmap unchanged.
        switch (pressedMode){
            case PressedMode.ALPHA:
                drawable.setAlpha(convertAlphaToInt(alpha));
                break;
            case PressedMode.DARK:
                drawable.setColorFilter(alphaColor(Color.BLACK, convertAlphaToInt(alpha)), PorterDuff.Mode.SRC_ATOP);
                break;
        }
        // Bounds must be set before draw, or the drawable paints nothing; they match the bitmap
        // size exactly.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(pressedCanvas);
        return new BitmapDrawable(context.getResources(),pressedDrawableBitmap);
    }

    //不可用效果绘制到位图后返回
    private Drawable kitkatUnableDrawable(Context context,@NonNull Drawable alphaDrawable) {
        Bitmap alphaDrawableBitmap = Bitmap.createBitmap(alphaDrawable.getIntrinsicWidth(),alphaDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaDrawableBitmap);
        // (int)(0.5f * 255) gives 127, roughly half opacity for the disabled layer.
        alphaDrawable.setAlpha(convertAlphaToInt(0.5f));
        alphaDrawable.setBounds(0, 0, alphaDrawable.getIntrinsicWidth(), alphaDrawable.getIntrinsicHeight());
        alphaDrawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), alphaDrawableBitmap);
    }

    //不可用状态：半透明
    private Drawable getUnableStateDrawable(Context context,@NonNull Drawable drawable) {
        // Uses the same test as the pressed path, so on older devices both layers are either
        // bitmaps or live drawables together.
        if (isKitkat() && !(drawable instanceof ColorDrawable) && hasIntrinsicSize(drawable)) {
            return kitkatUnableDrawable(context,drawable);
        } else{
            drawable.setAlpha(convertAlphaToInt(0.5f));
            return drawable;
        }
    }


    
    private static boolean hasIntrinsicSize(@NonNull Drawable drawable) {
        // ColorDrawable and other sizeless drawables report -1, so they fail this test and take
        // the direct path.
        return drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
    }

    private static boolean isKitkat(){
        // True on API 19 and below.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    //颜色与透明模式封装
    private int alphaColor(@ColorInt int color,@IntRange(from = 0,to = 255) int alpha) {
        // Keeps the color's RGB channels and replaces its alpha; Color.BLACK with 51 gives
        // 0x33000000.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 相应的字节浮点型转int
     *
     * @param floatV float
     * @return int
     */
    private int convertAlphaToInt(@FloatRange(from = 0.0,to = 1.0) float floatV){
        // Truncates toward zero and does not clamp, so 1.0 gives 255, 0.7 gives 178, and callers
        // must stay within 0 to 1.
        return (int) (floatV * 255);
    }

}
