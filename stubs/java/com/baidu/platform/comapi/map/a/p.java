/*
 * Stand-in for an internal class of the Baidu map SDK (obfuscated name; not served by any
 * registry reachable here), written only so that com.baidu.platform.comapi.map.a.c, a map view
 * base class in the first commit that nothing uses, compiles. The map renderer is not rebuilt:
 * this is a plain stand-in with the members that class calls.
 */
package com.baidu.platform.comapi.map.a;

/** The logo overlay: its own engine layer and its picture. */
public class p {

    public int mLayerID;
    private o data;

    public p(c view) {
        mLayerID = view.a_3.b().a(0, 0, "logo");
    }

    public void a(o data) {
        this.data = data;
    }
}
