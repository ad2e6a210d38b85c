/*
 * Stand-in for an internal class of the Baidu map SDK (obfuscated name; not served by any
 * registry reachable here), written only so that com.baidu.platform.comapi.map.a.c, a map view
 * base class in the first commit that nothing uses, compiles. The map renderer is not rebuilt:
 * this is a plain stand-in with the members that class calls.
 */
package com.baidu.platform.comapi.map.a;

/** The listener of the map engine's events for a map view. */
public class d {

    private final c view;

    public d(c view) {
        this.view = view;
    }
}
