/*
 * Stand-in for an internal class of the Baidu map SDK (obfuscated name; not served by any
 * registry reachable here), written only so that com.baidu.platform.comapi.map.a.c, a map view
 * base class in the first commit that nothing uses, compiles. The map renderer is not rebuilt:
 * this is a plain stand-in with the members that class calls.
 */
package com.baidu.platform.comapi.map.a;

import com.baidu.platform.comapi.map.base.e;

/** An item drawn on one engine layer (the compass): its data set as JSON. */
public class b {

    private final int type;
    private int layerId;
    private e controller;
    private String data;

    public b(int type) {
        this.type = type;
    }

    public void a(int layerId, e controller) {
        this.layerId = layerId;
        this.controller = controller;
    }

    public void a(String json) {
        data = json;
    }

    /** Redraws the item's layer. */
    public void c() {
        if (controller != null) {
            controller.b().b(layerId);
        }
    }
}
