/*
 * Stand-in for an internal class of the Baidu map SDK (obfuscated name; not served by any
 * registry reachable here), written only so that com.baidu.platform.comapi.map.a.c, a map view
 * base class in the first commit that nothing uses, compiles. The map renderer is not rebuilt:
 * this is a plain stand-in with the members that class calls.
 */
package com.baidu.platform.comjni.map.basemap;

import java.util.HashMap;
import java.util.Map;

/**
 * The map engine: keeps the layers added to it (id, name, shown, needs update). No map data is
 * loaded, so the projections answer null ("no answer from the engine").
 */
public class a {

    private final Map<Integer, String> names = new HashMap<Integer, String>();
    private final Map<Integer, Boolean> shown = new HashMap<Integer, Boolean>();
    private final Map<Integer, Boolean> updating = new HashMap<Integer, Boolean>();
    private int nextId = 1;

    /** Adds a layer and returns its id (never 0). */
    public synchronized int a(int x, int y, String name) {
        int id = nextId++;
        names.put(id, name);
        return id;
    }

    /** Shows or hides a layer. */
    public synchronized void a(int layerId, boolean show) {
        shown.put(layerId, show);
    }

    /** Marks a layer as updated on every frame or not. */
    public synchronized void b(int layerId, boolean update) {
        updating.put(layerId, update);
    }

    /** Asks for a layer to be redrawn; nothing is drawn here. */
    public synchronized void b(int layerId) {
    }

    /** Screen to geographic point, as JSON {geox, geoy}. */
    public String a(int x, int y) {
        return null;
    }

    /** Geographic point to screen, as JSON {scrx, scry}. */
    public String b(int longitudeE6, int latitudeE6) {
        return null;
    }
}
