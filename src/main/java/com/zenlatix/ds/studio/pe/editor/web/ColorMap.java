/*
 * Maps resource color keys to fixed AWT colors. The map is filled once in a static initializer and
 * then wrapped read-only, and getColor is the only way to read it.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class ColorMap {
    private static Map colorMap;
    static {
        HashMap map = new HashMap(); 
        map.put(Res.COLOR_BLACK.key, new Color(0, 0, 0));
        map.put(Res.COLOR_BLUE.key, new Color(0, 0, 255));
        map.put(Res.COLOR_CYAN.key, new Color(0, 255, 255));
        map.put(Res.COLOR_DARKGRAY.key, new Color(64, 64, 64));
        map.put(Res.COLOR_GRAY.key, new Color(128, 128, 128));
        map.put(Res.COLOR_GREEN.key, new Color(0, 255, 0));
        map.put(Res.COLOR_LIGHTGRAY.key, new Color(192, 192, 192));
        map.put(Res.COLOR_MAGENTA.key, new Color(255, 0, 255));
        map.put(Res.COLOR_ORANGE.key, new Color(255, 200, 0));
        map.put(Res.COLOR_PINK.key, new Color(255, 175, 175));
        map.put(Res.COLOR_RED.key, new Color(255, 0, 0));
        map.put(Res.COLOR_WHITE.key, new Color(255, 255, 255));
        map.put(Res.COLOR_YELLOW.key, new Color(255, 255, 0));
        // After wrapping, any put or remove on colorMap throws UnsupportedOperationException; the
        // writable HashMap is not kept anywhere.
        colorMap = Collections.unmodifiableMap(map);
    }

    static Color getColor(String name) {
        if (name == null) {
            throw new IllegalArgumentException(Res.getString(Res.MESSAGE_COLOR_NAME_NULL));    
        }
        // A name that matches none of the keys above returns null rather than throwing, so callers
        // must check; matching uses String equals, so a key that differs only in case misses.
        return (Color) colorMap.get(name);
    }
}
