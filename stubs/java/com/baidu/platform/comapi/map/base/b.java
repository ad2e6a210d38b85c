/*
 * Stand-in for an internal class of the Baidu map SDK (obfuscated name; not served by any
 * registry reachable here), written only so that com.baidu.platform.comapi.map.a.c, a map view
 * base class in the first commit that nothing uses, compiles. The map renderer is not rebuilt:
 * this is a plain stand-in with the members that class calls.
 */
package com.baidu.platform.comapi.map.base;

import java.util.ArrayList;
import java.util.List;

/** The items drawn over the map (such as the compass). */
public class b {

    private final List<Object> items = new ArrayList<Object>();

    public void a(Object item) {
        items.add(item);
    }
}
