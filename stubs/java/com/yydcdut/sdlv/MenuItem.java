/*
 * Small replacement for MenuItem of SlideAndDragListView (com.yydcdut.sdlv, not served by any
 * registry reachable here): one button of a row's slide menu, built with MenuItem.Builder.
 */
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

public class MenuItem {

    /** Direction of a menu shown at the row's right end, opened by sliding the row to the left. */
    static final int DIRECTION_RIGHT = -1;
    /** Direction of a menu shown at the row's left end, opened by sliding the row to the right. */
    static final int DIRECTION_LEFT = 1;

    final int width;
    final Drawable background;
    final String text;
    final int textColor;
    final int textSize;
    final int direction;

    private MenuItem(Builder b) {
        width = b.width;
        background = b.background;
        text = b.text;
        textColor = b.textColor;
        textSize = b.textSize;
        direction = b.direction;
    }

    public static class Builder {
        private int width;
        private Drawable background;
        private String text;
        private int textColor = 0xff000000;
        private int textSize = 14;
        private int direction = DIRECTION_RIGHT;

        /** Width in pixels. */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        /** Size in sp. */
        public Builder setTextSize(int size) {
            this.textSize = size;
            return this;
        }

        /** DIRECTION_RIGHT (-1) or DIRECTION_LEFT (1). */
        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
