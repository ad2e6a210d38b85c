/*
 * Stand-in for an internal class of the Baidu map SDK (obfuscated name; not served by any
 * registry reachable here), written only so that com.baidu.platform.comapi.map.a.c, a map view
 * base class in the first commit that nothing uses, compiles. The map renderer is not rebuilt:
 * this is a plain stand-in with the members that class calls.
 */
package com.baidu.platform.comapi.map.a;

import android.graphics.Bitmap;

/** Picture data for an overlay (the logo). */
public class o {

    Bitmap bitmap;

    public void b(Bitmap bitmap) {
        this.bitmap = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
