/*
 * LinearLayout subclass with the two standard constructors and no added behaviour, so a header can
 * be declared by its own tag in XML.
 */
package com.milania.hdblite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 页面顶部标题栏的容器，子控件（返回、标题、右侧按钮）在布局里给出。
 */
public class HeaderLayout extends LinearLayout {

    public HeaderLayout(Context context) {
        super(context);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
