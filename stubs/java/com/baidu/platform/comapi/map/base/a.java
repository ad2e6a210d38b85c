/*
 * Stand-in for an internal class of the Baidu map SDK (obfuscated name; not served by any
 * registry reachable here), written only so that com.baidu.platform.comapi.map.a.c, a map view
 * base class in the first commit that nothing uses, compiles. The map renderer is not rebuilt:
 * this is a plain stand-in with the members that class calls.
 */
package com.baidu.platform.comapi.map.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

/** The map view: a blank view holding the controller, the overlays and the listeners it is given. */
public abstract class a extends View {

    public e a_3 = new e();
    public b b_3 = new b();
    protected Context d;

    private final List<Object> overlays = new ArrayList<Object>();
    private Object listener;
    private h.a initCallback;

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
        d = context;
    }

    /** Sets the listener of the map engine's events. */
    public void a(Object listener) {
        this.listener = listener;
    }

    /** Sets up the map, then tells the callback. */
    public void a(h.a initCallback) {
        this.initCallback = initCallback;
        if (initCallback != null) {
            initCallback.a();
        }
    }

    /** The controller of this view. */
    public e b() {
        return a_3;
    }

    public List<Object> getOverlays() {
        return overlays;
    }

    public abstract Projection i();
}
