/*
 * Stand-in for an internal class of the Baidu map SDK (obfuscated name; not served by any
 * registry reachable here), written only so that com.baidu.platform.comapi.map.a.c, a map view
 * base class in the first commit that nothing uses, compiles. The map renderer is not rebuilt:
 * this is a plain stand-in with the members that class calls.
 */
package com.baidu.platform.comapi.map.base;

/** The map controller: its engine, its layers by name, its scale and mode. */
public class e {

    public enum a {
        DEFAULT
    }

    /** Id of the marker layer. */
    public int a_3;

    private final com.baidu.platform.comjni.map.basemap.a engine = new com.baidu.platform.comjni.map.basemap.a();
    private a mode = a.DEFAULT;
    private double metersPerPixel = 1.0;

    public com.baidu.platform.comjni.map.basemap.a b() {
        return engine;
    }

    /** Meters one pixel spans at the current scale. */
    public double c() {
        return metersPerPixel;
    }

    public void a(a mode) {
        this.mode = mode;
    }

    /** Adds a layer of the given name; returns its id, 0 if it could not be added. */
    public int a(String layerName) {
        return engine.a(0, 0, layerName);
    }
}
