/*
 * Stand-in for an internal class of the Baidu map SDK (obfuscated name; not served by any
 * registry reachable here), written only so that com.baidu.platform.comapi.map.a.c, a map view
 * base class in the first commit that nothing uses, compiles. The map renderer is not rebuilt:
 * this is a plain stand-in with the members that class calls.
 */
package com.baidu.platform.comapi.d;

import android.content.res.Resources;

/** Screen facts: density (E) and dots per inch (q()). */
public class b {

    public static float E = Resources.getSystem().getDisplayMetrics().density;

    public static int q() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
